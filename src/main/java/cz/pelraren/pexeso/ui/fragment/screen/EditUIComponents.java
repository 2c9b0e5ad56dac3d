/*
 * Callbacks through which button actions pass size, colour, image and final edit data to an
 * editing screen.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import cz.pelraren.pexeso.ui.base.action.Action;

public interface EditUIComponents
{
	public void setSelectedSize(Action action);

	public void setSelectedColor(Action action);

	public void setImage(Action action);

	public void editButton(Action action);
}
