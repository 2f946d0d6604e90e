/*
 * Runs a gateway execute call on a cloned, prepared data source template and turns the values the
 * gateway hands back into storage form. The outcome is recorded in a GatewayError that applyResult
 * sees before it is returned.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.util.DataType;

public class ExecuteCommand extends AbstractDataCommand {

	public String    tableName;
	public DataType[]   fields;
	public Object[]     values;
	public DbField[]    columns;

	@Override
	protected void applyResult(final GatewayError result) {
		super.applyResult(result);
	}

	@Override
	public GatewayError execute() {
		GatewayError res = new GatewayError();
		try {
			if (getTemplate() != null){
			GatewayField template = (GatewayField)getTemplate().clone();
			prepareRecord(template);

			// The Holder lets the gateway replace the array; each non-null entry is then unparsed
			// with the column at the same index, so columns must be at least as long as values.
			Holder<Object[]> holder = new Holder<Object[]>(values);
			res.setErrorCode(getGateway().getGateway().execute(template, tableName, fields, holder, columns));
			values = holder.value;
			for(int i =0; i< values.length;i++){
				if (values[i]!=null){
					values[i]= getGateway().getStorage().unparse(columns[i], values[i]);
				}
			}
			}
			else {
				res.setErrorCode(ErrorCode.DATASOURCE_NOT_EXIST);
			}
		} catch(Exception e){
			 throw new UnsupportedOperationException();
		}

		applyResult(res);
		return res;

	}
}
