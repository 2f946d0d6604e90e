/*
 * Takes the chain that BaseCompute builds and adds one LocateCompute to it, which tests the given
 * key field against the given key value.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.FieldView;

public class KeyedRecordView extends BaseCompute {
	private FieldView keyField;
	private String keyValue;
	
	public KeyedRecordView(FieldView field, String value) {
		super();
		this.keyField = field;
		this.keyValue = value;
	}
	
	@Override
	public ComputeChain buildChain() {
		ComputeChain compute = super.buildChain();
		compute.addCompute(new LocateCompute(this.keyField, this.keyValue));
		return compute;
	}
}
