/*
 * Holds a screen's name, id and the ids of its buttons, built from a PexesoScreenConfig or filled
 * through setters.
 */
package cz.pelraren.pexeso.core.backup.screen;

import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.ArrayList;
import java.util.List;

public class ExportedScreen {
	private String mName;
	private int mId;
	private List<ExportedButtonProperties> mProps = new ArrayList<>();
	
	/**
	 * Each source button has onRestore called before its id is copied, so building this object
	 * changes the buttons held by config.
	 */
	public ExportedScreen(PexesoScreenConfig config){
		this.mName = config.getScreenName();
		this.mId = config.getId();
		for (PexesoButtonProperties p : config.getProperties()) {
            p.onRestore();
			this.mProps.add(new ExportedButtonProperties(p));
		}
	}
	
	/**
	 * Leaves the name null, the id 0 and the button list empty.
	 */
	public ExportedScreen(){
		
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public List<ExportedButtonProperties> getProps() {
		return mProps;
	}

	public void setProps(List<ExportedButtonProperties> mProps) {
		this.mProps = mProps;
	}

	
}
