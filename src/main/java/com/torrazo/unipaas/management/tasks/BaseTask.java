/*
 * Abstract base for a task that builds itself from a task definition read through the shared XML
 * parser reached via DateTimeFormats. readAttributes walks the quoted attributes of the opening
 * task tag and hands each name/value pair to processAttribute. processTag then consumes child
 * elements such as properties, help table, data view header, form, assemblies and menu content,
 * and both methods return false for what a subclass override must handle. The form comes from
 * loadForm through the subclass's createForm, and layoutAndFinish then hides the root control,
 * applies the subclass layout, loads content and restores visibility. Properties live in a
 * PropTable, with defaults created on first access, and boolean flags are packed into one int
 * whose two 16-bit halves setFlag keeps complementary for each flag.
 */
package com.torrazo.unipaas.management.tasks;

import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.DataStore;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.Field2;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.events.EventRegistry;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlDefaults;
import com.torrazo.unipaas.management.gui.GuiContext;
import com.torrazo.unipaas.management.gui.HelpEntry;
import com.torrazo.unipaas.management.gui.HelpTable;
import com.torrazo.unipaas.management.gui.PropTable;
import com.torrazo.unipaas.util.AssemblyElementHandler;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.XmlParser;
import static com.torrazo.util.Xml.XmlParser.toBoolean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class BaseTask implements GuiContext, TaskInfo {

	private Control container;
	private String tagName;
	private String displayMode;
	private int contextId;
	private Control lastControl;
	private String    iconFileName;
	private boolean   hasToolkitParent;
	private boolean interactive;
	private int firstIndex;
	private int secondIndex;
	private boolean nonCached;
	protected EventRegistry events;
	protected DataStore dataStore;
	protected Control control;
	protected boolean rendered;
	protected Field2 dataSource;
	protected BaseTask parentTask;
	private boolean readOnly;
	private boolean hidden;
	private boolean programMode;

	// properties data store
	private PropTable propertyStore;
	private HelpTable helpTable;

	private String taskId;
	private char taskType;

	// Kept so that the menus can be reloaded later on
	private byte[] menuContent;
	private long taskKey;
	private boolean loaded;
	private DataView dataContainer;
	private String caption;
	private BaseForm form = null;
	private char actionType = ' ';
	/**
	 * Starts as 0xFFFF0000: every flag bit is set in the upper half and clear in the lower half,
	 * which setFlag and hasFlag read as every flag off.
	 */
	private int flags = -65536;
	// One of: 'T' (default), 'C', 'F', 'R', or 'N' (none)
	protected char layoutMode = 'T';
	private int tagIndex = -1;
	private char renderMode = '\0';
	private char inputMode = ' ';
	private int systemContextMenu = 0;
	// the trees shown in the forms of this task
	private ArrayList treeRegistry = new ArrayList();
	private boolean flagsUpdating;
	// uid of the menu item the task was opened from, 0 if none
	private int menuUid;

	protected BaseTask() {
		setTaskType('U');
		setPropertyStore(new PropTable(this));
		// the task sets the states of its events in the registry (getEvents().setFlags(...))
		events = new EventRegistry(null);
		// task's context id is the current context id of the task registry
		setContextId(DateTimeFormats.getTaskRegistry().getCurrentId());

		// once the task got its id, reset the current id in the registry
		DateTimeFormats.getTaskRegistry().setCurrentId(0);
	}

	public abstract BaseForm createForm(Holder layoutAndFinishCalled);
	
	public abstract TaskInfo getTaskInfoAt( int index );
	
	public abstract int getKind();
	
	public abstract void handleState( int value );	
    public abstract TaskInfo createTaskInfo();
    public abstract boolean isSupported( FieldHeader field );
    public abstract void applyAttribute( FieldHeader field, String name, boolean flag );
    public abstract boolean isReady();
    public abstract void applyLayout();
    public abstract String formatValue( int presentation, DataType storage, int size, boolean unicode, DataType dataType );
    public abstract void initField( FieldHeader field, Holder unused1, Holder unused2 );

    // formats only when forced or in interactive mode; the holder tells whether formatting took place
    @Override
    public String formatValue( int presentation, DataType storage, int size, boolean unicode, DataType dataType, boolean force, Holder formatted )
    {
    	String result = null;
    	// Cleared first so a caller sees false, together with a null result, whenever formatting
    	// is skipped.
    	formatted.value = false;
    	if ( force || isInteractiveMode() )
    	{
    		result = formatValue( presentation, storage, size, unicode, dataType );
    		formatted.value = true;
    	}
    	return result;
    }
    
    public boolean supportsFeature( int feature )
    {
    	return false;
    }

	public final void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public void setInteractive( boolean interactive )
	{
	   this.interactive = interactive;
	}

	public void setHidden( boolean hidden )
	{
	   this.hidden = hidden;
	}
	
	public final void setProperty( int propertyId, String propertyValue )  
    {
    	propertyStore.setPropValue( propertyId, propertyValue, this, 'T' );	 
    }

	private void setReadOnly(String value) {
		this.readOnly = toBoolean(value);
	}

	// packs two 16-bit values into one int
	public static int combine(int a, int b) {
		// b is OR'ed in unshifted, so it must fit in 16 bits, while a's bits above 16 are shifted
		// out; combine(0xFFFB, 4) and combine(-5, 4) both give 0xFFFB0004.
		return (a << 16) | b;
	}

	// lower 16 bits
	public static int getLow(int doubleWord) {
		return 0xFFFF & doubleWord;
	}

	// upper 16 bits
	public static int getHigh(int valueHigh) {
		// The arithmetic shift sign-extends, so 0xFFFF0000 yields -1 rather than 0xFFFF; combine
		// drops those extra bits again when the value is packed back.
		return ((valueHigh) & (~0xFFFF)) >> 16;
	}

	public void setIndices(String value) {
		// Split out the index values before and after ','
		int sepPos = value.indexOf(",");
		// Without a comma both indices keep their values; with one, "00001,00004" gives firstIndex
		// 1 and secondIndex 4, and a non-numeric part throws NumberFormatException.
		if (sepPos > -1) {
			firstIndex = Integer.parseInt(value.substring(0, sepPos));
			secondIndex = Integer.parseInt(value.substring(sepPos + 1));
		}
	}
	
	@Override
	public final int getLength()
	{
		// The length reported through TaskInfo is the second number of the ctl_idx pair.
		return secondIndex;
	}

	public boolean isSupportingDataView() {
		return true;
	}

	public boolean isInteractiveMode()
	{
	   return this.interactive;
	}

	public final boolean isLoaded()	{
		return loaded;
	}
	
	public final DataView getDataContainer() {
		return dataContainer;
	}

	protected final void setDataContainer( DataView dataContainer ) {
		this.dataContainer = dataContainer;
	}
	
	public final EventRegistry getEvents() {
		return events;
	}
	
	public final int getFirstIndexValue()
	{
		return firstIndex;
	}

	public boolean isEmptyLayout()
	{
		return false;
	}

	public final boolean isProgramMode()
	{
		return programMode;
	}

	protected final boolean getProgramMode()
	{
		return programMode;
	}
	
	public final BaseForm getFormRoot()	{
		// Null when there is no form; otherwise the top-most form above this task's own form.
		return form != null ? getForm().getTopMostForm() : null;
	}
	
	@Override
	public final boolean isInitialized() {
		try {
			throw new Exception("NotImplementedException()");
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public void setEmptyHook( boolean flag ) {}
	
	public String getNoCacheMenuName()
	{
		// Arrays inherit identity hashCode, so the name changes whenever a new array is set even
		// with equal bytes; a hash of 12345 gives "nocache_12345_Menus.xml", and no content gives
		// null.
		return menuContent != null ? String.format( "nocache_%1$s_Menus.xml", menuContent.hashCode() ) : null;
	}
	
	public void setMenuContent( byte[] content )
	{
	   menuContent = content;
	}
	
	public byte[] getMenuContent() {
		return menuContent;
	}	

	public boolean hasMenuContent()
	{
	   return getMenuContent() != null;
	}	

	public void setContainer( Control container )
	{
	   this.container = container;
	}

	public final void setFlag( int flag, boolean value )
	   {
	      // A true value clears the flag's bits in the upper half and sets them in the lower;
	      // false does the reverse. From the initial 0xFFFF0000, setFlag(4, true) gives
	      // 0xFFFB0004, and hasFlag(4) then returns true.
	      this.flags = value ? combine( getHigh( flags ) & ~flag, getLow( flags ) | flag ) : combine( getHigh( flags ) | flag, getLow( flags ) & ~flag );
	   }
	
	public boolean hasToolkitParentFlag() {
		return hasToolkitParent;
	}	

	public final BaseForm getForm() {
		return form;
	}

	protected final String getTaskIdValue() {
		return taskId;
	}
	
	public final long getTaskKey() {
		return taskKey;
	}

	/**
	 * Lays out the form if there is one and returns this task when it is neither read-only nor in
	 * program mode, otherwise null; null is also the result when there is no form.
	 */
	protected BaseTask layoutAndFinish( boolean embeddingTask, boolean calledFromLayout )
	{
	   BaseTask waitable = null;
	   if ( this.form != null )
	   {
		  this.form.prepareLayout();
		  if ( this.form.getRootControl() != null )
		  {		  
			 // Layout is suspended and the root control hidden while the layout is rebuilt; its
			 // visibility is dispatched again below from the control's own isVisible, with the
			 // modal state passed negated both times.
			 GuiBridge.dispatchToggle( FormOperation.SUSPEND_LAYOUT, form.getRootControl(), true );
			 GuiBridge.dispatchFlagPair( FormOperation.PROP_SET_VISIBLE, this.form.getRootControl(), 0, false, !this.form.isModal() );
		  }
		  // The layout mode is set before applyLayout runs: 'R' for a right-to-left form, 'F'
		  // otherwise.
		  setLayoutMode( this.form.isRtl() ? 'R' : 'F' );
		  getForm().clearLayout();
		  applyLayout();
		  this.form.finishLayout();
		  // Form content is loaded only when the form reports it is not loaded yet, so repeated
		  // layouts do not reload it.
		  if ( !this.form.isFormLoaded() )
		  {
			this.form.loadFormContent();
		  }
		  waitable = !isReadOnly() && !programMode ? this : null;
		  // The icon is requested only while the task is not yet marked loaded and an icon file
		  // name was given.
		  if ( !loaded && iconFileName != null )
		  {
		      EventHub.loadIcon( iconFileName );
		  }

		  if ( this.form.getRootControl() == null )
		  {
		        // Without a root control the bounds go to the form itself, with the measured text
		        // of its property 24 passed along with the -999999 values.
		        int caption = form.measureText( form.getProperty( 24 ).getText(), false );
		        GuiBridge.dispatchFullBounds( FormOperation.PROP_SET_BOUNDS, this.form, 0, -999999, -999999, -999999, caption, false, false );		        
		  }
		  else
		  {
            // Placement layout is triggered only for embedding tasks or calls coming from the
            // layout step.
            if ( embeddingTask || calledFromLayout )
            {
        		  GuiBridge.dispatchToggle( FormOperation.TRIGGER_PLACEMENT_LAYOUT, this.form.getRootControl(), false );
            }
            GuiBridge.dispatchFlagPair( FormOperation.PROP_SET_VISIBLE, this.form.getRootControl(), 0, this.form.getRootControl().isVisible(), !this.form.isModal() );
		  }

          // The dispatcher is reset after every layout pass that had a form.
          GuiBridge.resetDispatcher();
	   }
	   
	   return waitable;
	}

	public Control getContainer() {
		return container;
	}

	public final int getFlags() {
		return flags;
	}

	@Override
	public final char getDisplayType()
	{
               // getProperty may create and store a default property 197, so this read can add to
               // the property store; an empty string value would make charAt(0) throw.
               Property ctl = getProperty( 197 );
               if ( null != ctl )
               {
                  return ctl.getString().charAt( 0 );
               }
               else
               {
                  return 'M'; // 'M' by default
               }

	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public final String getTaskId() {
		return taskId;
	}

	public FieldHeader findTaskField( int taskLength, int index )
	{
		FieldHeader field;
		// taskLength counts steps up the parent chain: 0 reads this task's own data view, and any
		// value other than 32768 moves to the parent with one less, so findTaskField(2, 5) returns
		// the grandparent's field 5; a missing parent yields null.
		switch (taskLength)
		{
		    case 0:
		        field = getDataField(index);
		        break;

		    case 32768:
		        // looked up through the task registry by this task's key
		        field = ((BaseTask)DateTimeFormats.getTaskLookup().getTaskByKey(taskKey, firstIndex)).getDataField(index);
		        break;

		    default:
		        field = parentTask != null ? parentTask.findTaskField(taskLength - 1, index) : null;
		        break;
		}

		return field;
	}

	public final FieldHeader getDataField( int i )
	{
		// Throws NullPointerException when no data view has been set.
		return getDataContainer().getField( i );
	}
	
	@Override
	public final BaseForm getGuiTask()
	{
		return form;
	}
	
	public final String getTagName()
	{
	   return tagName;
	}

	public final int getTagIndex()
	{
	   return tagIndex;
	}

	public final void setTagInfo( String tagName, int tagIndex )
	{
	   this.tagName = tagName;
	   this.tagIndex = tagIndex;
	   // The tag name is always stored but becomes the display mode only when setDisplayMode
	   // accepts it.
	   setDisplayMode( tagName );
	}

	public final String getDisplayMode()
	{
	   return displayMode;
	}

	protected final void setDisplayMode(String value) {
		// Only a non-empty value starting with a space, 'T' or 'R' replaces the display mode;
		// anything else, including null, leaves the previous value.
		if (value != null && value.length() > 0) {
			char ch1 = value.charAt(0);
			if (ch1 == ' ' || ch1 == 'T' || ch1 == 'R')
				displayMode = value;
		}
	}

	@Override
	public final char getTaskType()
	   {
	      return this.taskType;
	   }

	protected final void setTaskType( char taskType )
	{
	   this.taskType = taskType;
	}
	
	protected final boolean isHidden()
	{
	   return hidden;
	}

	public final boolean getHidden()
	{
	   return hidden;
	}

	// hidden flag, applicable only when this task is not the main program
	public final boolean isHiddenTask()
	{
	   boolean notProgram = !isProgramMode();
	   // Outside program mode notProgram is true and the hidden flag is returned; in program mode
	   // notProgram is false, so the result is false whatever hidden holds.
	   return notProgram ? hidden : notProgram;
	}

	protected final int getFirstIndex() {
		return firstIndex;
	}

	protected final boolean isNonCached() {
		return nonCached;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	public void setParentTask(BaseTask parentTask) {
		this.parentTask = parentTask;
	}
	
	public final void setRenderMode( char mode )
	{
        renderMode = mode;
        // Only 'R' sets rendered, and no mode clears it again.
        if ( renderMode == 'R' )
        {
           rendered = true;
        }
	}

	public final char getRenderMode()
	{
	   return this.renderMode;
	}

	public final void setInputMode( char mode )
	{
	   this.inputMode = mode;
	}

	public final void setInputModeFromText( String value )
	{
	   // Only the first character is kept, and an empty string throws
	   // StringIndexOutOfBoundsException.
	   this.inputMode = value.charAt( 0 );
	}

	public final char getInputMode()
	{
	   return this.inputMode;
	}
		
	public final Field2 getDataSource()
	{
	   return this.dataSource;
	}

	public final void setDataSource( Field2 dataSource )
	{
	   this.dataSource = dataSource;
	}

	public final int getDataSourceIndex()
	{
	   // -1 when there is no data source.
	   return dataSource != null ? dataSource.getIndex() : -1;
	}

	public final Control getLastControl()
	{
	   return this.lastControl;
	}

	public final char getActionType() {
		return actionType;
	}

	public final void setActionType( char actionType ) {
		this.actionType = actionType;
	}

	public final boolean hasActionType() {
		// A space means no action type and is also the initial value.
		return getActionType() != ' ';
	}

	public final void setLayoutMode( char mode ) {
		// Unknown characters are ignored and keep the current mode; 'N' can only be set through
		// setLayoutNone.
		switch (mode) {
		case 'C':
		case 'F':
		case 'R':
		case 'T':
			layoutMode = mode;
			break;
		default:
			break;
		}
	}

	public final char getLayoutMode() {
		return layoutMode;
	}

	public final void setDisplayType( char value )
	{
       boolean refresh = false;
       // Nothing happens when the value equals the current display type; otherwise property 197 is
       // rewritten, the data store, if any, records the new type under taskKey, and the event
       // registry is notified with this task's control.
       if ( getDisplayType() != value )
       {
          setProperty( 197, Character.valueOf( value ).toString() );
          refresh = true;
          if ( dataStore != null )
          {
            dataStore.setTaskDisplayType( taskKey, value );
          }

       }
       if ( refresh == true )
       {
          events.notifyChanged( getControl() );
       }
     }
		
	protected void readAttributes() {
        String fieldAttributeTagContent;
        String replaceTweleveTwoStr = "";
        // Reads the attributes of the opening tag at the parser position; nothing is consumed when
        // no '>' follows.
        int closeTagIndex = DateTimeFormats.getXmlParser().getText().indexOf(">", DateTimeFormats.getXmlParser().getPosition());

        if (closeTagIndex != -1 && closeTagIndex < DateTimeFormats.getXmlParser().getText().length()) {

            replaceTweleveTwoStr = DateTimeFormats.getXmlParser().substringFromPos(closeTagIndex);

            // The text up to the '>' is searched for "task" and the parser advanced past that
            // word, so the second substring holds only the attribute text after it.
            int index = replaceTweleveTwoStr.indexOf("task");
            DateTimeFormats.getXmlParser().advance(index + "task".length());

            fieldAttributeTagContent = DateTimeFormats.getXmlParser().substringFromPos(closeTagIndex);

            // attribute names and values alternate in the token list
            ArrayList<String> tuple = com.torrazo.util.Xml.XmlParser.tokenize(fieldAttributeTagContent, "\"");
            // Even tokens are taken as names and odd ones as values; an odd token count would make
            // get(i + 1) throw.
            for (int i = 0; i < tuple.size(); i += 2) {
                String attrName = tuple.get(i);
                String attrValue = tuple.get(i + 1);

                processAttribute(attrName, attrValue);
            }

            // move position to one character after the closing tag
            index = DateTimeFormats.getXmlParser().getText().indexOf(">", DateTimeFormats.getXmlParser().getPosition());
            DateTimeFormats.getXmlParser().setPosition(index + 1);
        }
    }
	
	/**
	 * Handles the attributes known to the base task and returns false for any other name so a
	 * subclass override can take it; numeric values go through Integer.parseInt and throw
	 * NumberFormatException on bad text.
	 */
	protected boolean processAttribute(String attrName, String attrValue) {
		boolean processed = false;
		if (attrName.equals("toolkit_parent_task")) {
			// A value of 0 sets no parent but the task is still marked as having a toolkit parent;
			// a nonzero value is passed to the lookup as a name.
			if (Integer.parseInt(attrValue) != 0)
			{
				parentTask = (BaseTask)DateTimeFormats.getTaskLookup().getTaskByName(attrValue);
			}
			hasToolkitParent = true;
			processed = true;
		} else if (attrName.equals("taskid")) {
			setTaskId(attrValue);

			AppLogger.getInstance().logDevelopment("TASK: " + taskId);
			processed = true;
		} else if (attrName.equals("ctl_idx")) {
			/* e.g : ctl_idx="00001,00004" */
			setIndices(attrValue);
			processed = true;
		} else if (attrName.equals("mainprg")) {

			setProgramFlag(attrValue);
			processed = true;

		} else if (attrName.equals("nullArithmetic")) {
			setTaskTypeFromText(attrValue);
			processed = true;
		} else if (attrName.equals("interactive")) {
			setReadOnly(attrValue);
			processed = true;
		} else if (attrName.equals("OpenWin")) {
			setHiddenFromText(attrValue);
			processed = true;
		} else if (attrName.equals("isPrg")) {
			setNonCachedFromText(attrValue);
			
			processed = true;
		} else if (attrName.equals("iconFileName")) {
			iconFileName = attrValue;
			processed = true;
		} else if (attrName.equals("menu_uid")) {
			menuUid = Integer.parseInt(attrValue);
			processed = true;
		} else if (attrName.equals("systemContextMenu")) {
            // The value stored here is read later by processTag for MenusContent, so this
            // attribute must be processed before that element.
            systemContextMenu = Integer.parseInt(attrValue);
            processed = true;
        }
		return processed;
	}
	
	public void setNonCachedFromText(String nonCached) {
		this.nonCached = toBoolean(nonCached);
	}

	public void setHiddenFromText(String hidden) {
		this.hidden = toBoolean(hidden);
	}

	public void setTaskTypeFromText(String taskType) {
		this.taskType = taskType.charAt(0);
	}

	public void setProgramFlag(String mainPrg) {
		this.programMode = toBoolean(mainPrg);
	}

	/**
	 * Handles one child element at the parser position and returns false for unknown tags so
	 * subclasses can take them.
	 */
	protected boolean processTag(String tagName, BaseForm parentForm) {
	   boolean handled = true;
		if (tagName.equals("helptable")) {

			// The help table is created once, then parses entries each time the tag appears.
			if (helpTable == null)
				helpTable = new HelpTable();

			helpTable.parseAll();
		}

		else if (tagName.equals("dvheader")) {
			getDataContainer().attach();
		}

		else if (tagName.equals("prop")) {
			propertyStore.fillProps(this, 'T');
		}

		else if (tagName.equals("form")) {
			form = loadForm(parentForm);
		}
		else if (tagName.equals("assemblies")) {
			// The start position is kept, the parser moved past the closing assemblies tag, and
			// the slice between is parsed on its own; parse errors are logged as warnings, not
			// thrown.
			int beginPass = DateTimeFormats.getXmlParser().getPosition();
			int endPass =   DateTimeFormats.getXmlParser().getText().indexOf("/assemblies",DateTimeFormats.getXmlParser().getPosition());
			// skip past the assemblies element, then parse its content
			DateTimeFormats.getXmlParser().setPosition( endPass );
			DateTimeFormats.getXmlParser().skipPastTagEnd();
			String ass = DateTimeFormats.getXmlParser().getText().substring(beginPass, DateTimeFormats.getXmlParser().getPosition());
			try {
				new XmlParser(new AssemblyElementHandler()).parseBytes(ass.getBytes());
			} catch (Exception e) {
				EventHub.logWarning(e.getMessage() + ":" + e.toString());
			}

		} else if (tagName.equals("MenusContent")) {
			// The position moves past the "MenusContent" name and one more character, so the
			// content starts right after the opening tag.
			DateTimeFormats.getXmlParser().setPosition(DateTimeFormats.getXmlParser().getText().indexOf("MenusContent", DateTimeFormats.getXmlParser().getPosition()) + "MenusContent".length() + 1);

			int siz = DateTimeFormats.getXmlParser().getText().indexOf("</MenusContent", DateTimeFormats.getXmlParser().getPosition());
			try {
				// Bytes are taken as UTF-8, an encoding every Java platform supports.
				menuContent = DateTimeFormats.getXmlParser().substringFromPos(siz).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The task is registered only after its menu content is stored, and the parser is then
			// moved past the closing tag.
			DateTimeFormats.getTaskRegistry().register(this);
			DateTimeFormats.getXmlParser().setPosition(siz);
			DateTimeFormats.getXmlParser().skipPastTagEnd();

			// When systemContextMenu is positive, register is called again and its result gets
			// that value as the selected id.
			if (systemContextMenu > 0)
			{
	             DateTimeFormats.getTaskRegistry().register(this).setSelectedId(systemContextMenu);
			}
		}
		
		else
		{
		   handled = false;
		}
		
		return handled;
	}	

	public BaseForm loadForm( BaseForm parentForm )
	{
		boolean prepareCalled;
		// createForm runs only while there is no form; if it sets the holder to true the parent
		// form is not assigned here, while an existing form always gets the parent again. The
		// owner task is set on every call.
		if ( form == null )
		{
			Holder prepareCalledHolder = new Holder( false );
			form = createForm( prepareCalledHolder );
			prepareCalled = ((Boolean)prepareCalledHolder.value).booleanValue();
		}
		else
		{
			prepareCalled = false;
		}
		if ( !prepareCalled )
		{
			form.setParentForm( parentForm );
		}

		AppLogger.getInstance().logDevelopment( "form" );

		form.setOwnerTask( this );
		return form;
	}
	
	protected final void setForm( BaseForm form )
	{
	   this.form = form;
	}

	public final Control getActiveControl()
	{
		Control control = DateTimeFormats.getCurrentControl();
		// A current control owned by another task is reported as null.
		if (control != null && control.getOwnerTask() != this) {
			control = null;
		}

		return control;
	}

	public void clearMenuContent()
	{
	      menuContent = null;
	}
	
	public boolean hasProperty( int propId )
    {
        // False when the store is missing or has no entry; unlike getProperty this never creates a
        // default.
        return propertyStore != null && propertyStore.getPropById(propId) != null ? true : false;
    }
	
	// Retrieves the property by id, creating and storing its default when missing
	@Override
	public final Property getProperty( int propertyId )
	{
	   Property result = null; 	
	        if ( propertyStore != null )
	        {
	           result = propertyStore.getPropById(propertyId);
	           if ( result == null )
	           {
	              // On a miss a default from ControlDefaults is stored, so later calls return the
	              // same object, with its cache flag copied from isDefault; null when there is no
	              // store or no default for the id.
	              result = ControlDefaults.createControl(propertyId, 'T', this);
	              if ( result != null )
	              {
	                 result.cache = result.isDefault();
	                 propertyStore.addOrUpdateProp(result, false);
	              }
	           }
	        }	
	        
	        return result;
		}
	
	public final boolean getPropertyOr( int propertyId, boolean defaultValue )
    {
		Property prop = getProperty( propertyId );
		// The default applies only when no property, stored or default, exists for the id.
		return prop != null ? prop.getBoolean() : defaultValue;
    }
	
	public final FieldHeader resolveTaskRef( String tupleIndex )
    {
    	FieldHeader field = null;
    	
    	int separator = tupleIndex.indexOf( "," );
        // "2,5" gives findTaskField(2, 5) and "0,5" gives getDataField(5); with no comma, or one
        // at position 0, the result is null.
        if ( separator > 0 )
        {
          int taskLength = Integer.parseInt( tupleIndex.substring( 0, separator ) );
          int index      = Integer.parseInt( tupleIndex.substring( separator + 1 ) );

          field = ( taskLength != 0 ) ? findTaskField( taskLength, index ) : getDataField( index );
        }

        return field;
    }

	public final void setContextId(int contextId) {
		this.contextId = contextId;
	}

	public final int getContextId() {
		return contextId;
	}

	protected final void setPropertyStore(PropTable propertyStore) {
		this.propertyStore = propertyStore;
	}

	public final Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
		// Data source and container follow the control, and the data source becomes null with a
		// null control.
		this.dataSource = this.control != null ? this.control.getDataSource() : null;
		setContainer(control);
	}

	public final void setLastControl(Control control) {

		// A control without a data source is ignored and the previous last control stays; null
		// always clears it.
		if (control == null || control.getDataSource() != null)
			this.lastControl = control;
	}

	public final Control getFormControl( int index ) {
		return form.getControlAt( index );
	}

	public final String getTaskControlName( int index ) {
		BaseTask task = (BaseTask) getTaskInfoAt( index );
		// Empty string when no task exists at the index or it has no control.
		return task != null && task.control != null ? task.control.getName() : "";
	}
  
    public final HelpEntry getSection(int i) {
    	// Null when no help table was parsed.
    	return helpTable != null ? helpTable.getHelpItem(i) : null;
    }
    
    public final String getCaption() {
		return caption;
	}    
    
	// set while the flags are changed for the controls being read
	public final void setFlagsUpdating(boolean updating) {
		flagsUpdating = updating;
	}

	public final boolean isFlagsUpdating() {
		return flagsUpdating;
	}

    public final boolean hasFlag(int flag) {
    	// Tests raw bits, so for a flag managed by setFlag a set bit in the lower half reads as
    	// true.
    	return (flags & flag) != 0;
    }

	public final int getMenuUid() {
		return menuUid;
	}

	public final void setMenuUid(int menuUid) {
		this.menuUid = menuUid;
	}

	public final ArrayList getTreeRegistry() {
		return treeRegistry;
	}

	public final void setLayoutNone() {
		layoutMode = 'N';
	}    

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
