/*
 * Runs data view commands for a task on the client. A factory bound to this object turns each
 * command into a client command, which runs while the record buffer is editable, and the error
 * handler receives any scope that is not root. The class also owns view state that the commands
 * read and write: the record view, a range cache, pending and user ranges and locates, sort
 * settings, and cached data-control positions. The record view is set only in initDataView, so
 * that must run before createGateway or getRowCount.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.local.ErrorHandling.ErrorHandler;
import com.torrazo.richclient.local.ErrorHandling.ErrorInfo;
import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.data.commands.ClientCommand;
import com.torrazo.richclient.local.data.commands.DataViewCommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.view.GatewayCache;
import com.torrazo.richclient.local.data.view.RangeView2;
import com.torrazo.richclient.local.data.view.RecordView;
import com.torrazo.richclient.local.data.view.RecordViewController;
import com.torrazo.richclient.local.data.view.ViewBuilder;
import com.torrazo.richclient.runtime.DataSource;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.SequenceGenerator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LocalDataAccess extends DataAccess {
	
    public final static DisplayFormat numericPicture = new DisplayFormat("N6", DataType.NUMERIC, 0);

	private RecordView dataView;
	private LocalContext localController;
	private int currentIndex;
	private ArrayList userRanges;
	private ArrayList userLocates;
	private SortParser sortOrder;
	private String sortKey;

	/**
	 * Maps each DataCacheKey to a stored position; resetDataView empties it, and as a Hashtable it
	 * accepts no null keys or values.
	 */
	Hashtable dcValues = new Hashtable();

	private DataViewCommandFactory commandProcessor = new DataViewCommandFactory();

	private GatewayCache rangeView;
	private ViewBuilder boundaryView;
	private SequenceGenerator valueCache;
	private RecordViewController dataBuffer;
	private ErrorHandler errorHandler;
	private List pendingRanges;
	private List pendingLocates;
	


	public LocalDataAccess( Task task ) {
	      super( task );
	      
	      // The factory, buffer and error handler each get a back reference to this object here,
	      // before any command can run through them.
	      this.commandProcessor.setDataView(this);
	      this.rangeView = new GatewayCache();
	      this.boundaryView = new ViewBuilder();
	      this.valueCache = new SequenceGenerator();
	      this.dataBuffer = new RecordViewController();
	      this.dataBuffer.setDataFile( this );
	      this.errorHandler = new ErrorHandler();
	      this.errorHandler.setContext( this );
	      this.pendingRanges = new ArrayList();
	      this.pendingLocates = new ArrayList();
	      this.setUserRanges( new ArrayList() );
	      this.setUserLocates( new ArrayList() );
	    }
	
	
    public void setUserRanges(ArrayList ranges) {
        userRanges = ranges;
    }

    private void setUserLocates(ArrayList locates) {
        userLocates = locates;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public GatewayError createGateway(List tables) {

        GatewayError error;
        RangeView2 cursor;

        error = new GatewayError();

        // Registers one cursor per table with the record view, each paired with a ViewDataBuilder
        // over that cursor. It stops at the first result that is not root and returns that error;
        // an empty list returns a fresh GatewayError.
        for (Object table : tables) {
            cursor = boundaryView.createCursor( (DataSource) table );
            error = dataView.registerCursor( cursor, new ViewDataBuilder( cursor ) );

            if (!error.isRoot())
                break;
        }
        return error;
    }

    @Override
    public Scope executeCommand(Command command) {

        ClientCommand clientCommand;
        ScopeBase scope;
        Scope retScope;

        clientCommand = commandProcessor.createCommand( command );

        // The buffer accepts edits only while the command executes; afterwards it is locked again
        // and all its records are selected.
        getDataBuffer().setEditable( true );

        scope = clientCommand.execute();

        getDataBuffer().setEditable( false );
        getDataBuffer().selectAll();

        retScope = new Scope( scope );

        // Only a non-root scope reaches the error handler, and the task applies it only when the
        // handler returns info with its flag set.
        if (!retScope.isRoot()) {
           ErrorInfo errorInfo = getErrorHandler().handleError( retScope );
           if ( errorInfo != null && errorInfo.getFlag() )
               task.applyScope( retScope, false );
        }
        return retScope;
    }

    public void setCurrentIndex( int index ) {
        this.currentIndex = index;
    }

    public void setLocalController( LocalContext localController ) {
        this.localController = localController;
    }
    
    /**
     * The position is boxed into an Integer and replaces any earlier position stored under an
     * equal key.
     */
    public void putDcValue( DataCacheKey dc, int position ){
    	dcValues.put( dc, position );
    }
    

    public void initDataView( Task clientTask ){
        this.dataView = this.boundaryView.createView( clientTask );
        this.dataView.setTask( clientTask.getDataTask() );
    }
    
    public void setSortOrder( SortParser sortOrder ){
        this.sortOrder = sortOrder;
    }
    
    public void setSortKey( String sortKey ){
        this.sortKey = sortKey;
    }


	 /**
	  * Wraps matchDcValue and adds only a development log line saying whether a cached position
	  * was found.
	  */
	 public boolean tryReuseDcValues(DataCacheKey dc, Holder integerHolder) {
	        boolean reuse = false;
	        if (matchDcValue( dc,  integerHolder )) {
	            AppLogger.getInstance().logDevelopment("Reusing DC values");
	            reuse = true;
	        }
	        else
	            AppLogger.getInstance().logDevelopment("Did not find existing DC values");
	        
	        return reuse;
	    }

    public LocalContext getLocalController() {
        return localController;
    }

    /**
     * When the key is present, the saved position is written into result.value and true is
     * returned; otherwise result is left untouched and false is returned.
     */
    public final boolean matchDcValue(DataCacheKey dc, Holder result) {

        boolean retVal = false;
        Object savedResult;

        if (dcValues.containsKey( dc )) {
            savedResult = dcValues.get( dc );
            if (( result.value = savedResult ) == savedResult)
                retVal = true;
        }

        return retVal;
    }

	public int getCurrentIndex(){
	    return this.currentIndex;
	}


    public RecordView getDataView() {
        return this.dataView;
    }

    public GatewayCache getRangeView() {
        return this.rangeView;
    }

    public RecordViewController getDataBuffer() {
        return this.dataBuffer;
    }

    @Override
    public int getRowCount() {

        AsciiValue current;
        ClientRecord currentRecord;
        ClientDataView currentView;
        int index ;

        currentView = ( ( ClientDataView ) getTask().getDataView() );
        currentRecord = currentView.getCurrentRecord();
        // The position is one-based: the current record's flag is looked up in the range view
        // reached through the buffer, so an entry at index 0 gives 1.
        current = getDataView().getKeyNode().getRecordFlag( currentRecord );

        index = getDataBuffer().getDataFile().getRangeView().indexOfEntry( current );

        return index + 1;
    }

    public ViewBuilder getBoundaryView(){
        return this.boundaryView;
    }

	public SequenceGenerator getValueCache() {
		return valueCache;
	}


	public List getPendingRanges() {
		return pendingRanges;
	}

	public List getPendingLocates() {
		return pendingLocates;
	}
	   
    public ArrayList getUserRanges() {
        return this.userRanges;
    }

    public ArrayList getUserLocates() {
        return this.userLocates;
    }
    
    /**
     * True when either the user range list or the user locate list holds at least one entry.
     */
    public boolean hasUserFilters() {
        return (getUserRanges().size() > 0 || getUserLocates().size() > 0);
    }
    
    public SortParser getSortOrder(){
        return this.sortOrder;
    }
    
    public String getSortKey(){
        return this.sortKey;
    }
    
    /**
     * Resets the range cache and drops every cached data-control position, so matchDcValue misses
     * until new positions are stored.
     */
    public void resetDataView(){
        getRangeView().reset();
        dcValues.clear();
    }
    
    public void clearPending(){
        getPendingRanges().clear();
        getPendingLocates().clear();
    }
    
    /**
     * @return true when the task does not run locally: its records come through the server
     */
    public boolean isRemote() {
        return !getTask().isLocalRun();
    }

    /**
     * @return the number of records fetched in one chunk: the page size of the task's data view when the server
     *         gives one, else the rows its form's table shows
     */
    public int getChunkSize() {
        int pageSize = ( (ClientDataView) getTask().getDataView() ).getPageSize();
        // A page size above 1 is used as it is, and so is any page size when the task has no form;
        // otherwise the form's rows per page are used, e.g. a page size of 1 with 20 rows shown
        // gives 20.
        return pageSize > 1 || getTask().getForm() == null ? pageSize : getTask().getForm().getRowsInPage();
    }

    /**
     * Clears both lists in place, after which hasUserFilters returns false.
     */
    public void clearUserFilters(){
        getUserRanges().clear();
        getUserLocates().clear();
        
    }
}
