/*
 * Four button shape kinds, stored in each PexesoButtonProperties row's type column.
 */
package cz.pelraren.pexeso.ui.view.button;

public enum ButtonType {

	TABLE_SQUARE,
	TABLE_ROUND,
	TABLE_RECTCLE_HOR,
	TABLE_RECTANCLE_VER;

}
