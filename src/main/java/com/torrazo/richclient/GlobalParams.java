package com.torrazo.richclient;

import com.torrazo.richclient.env.EnvironmentValue;
import com.torrazo.richclient.util.ControlFactory;
import com.torrazo.richclient.util.MirrorParamMap;

/**
 * The global parameters of the application (SetParam/GetParam), mirrored with the server:
 * &lt;globalparams&gt;&lt;param name="..." value="..."/&gt;...&lt;/globalparams&gt;.
 */
public class GlobalParams extends MirrorParamMap {

	public GlobalParams() {
		this.tagName = "globalparams";
	}

	@Override
	protected ControlFactory newParam() {
		return new EnvironmentValue();
	}
}
