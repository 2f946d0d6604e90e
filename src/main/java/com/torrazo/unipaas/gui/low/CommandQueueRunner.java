/*
 * Drains a handler's command queue and executes each accepted GUI command by calling the handler
 * method that matches its commandType. While the loop runs, the handler's busy flag is set; a
 * finally block clears it whether the loop finishes or stops on an exception. Commands are taken
 * in queue order. Each is checked with isCommandIgnored and isCommandValid before dispatch, and
 * rejected commands are dropped. Several command types share one handler method, sometimes with an
 * extra argument that tells the shared method which property or variant to apply.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.unipaas.gui.ShapeProperty;
import com.torrazo.util.MbcsText;

/**
 * Processes the items of the command queue of a command handler.
 */

class CommandQueueRunner implements Runnable {
	
	/**
	 * Handler that owns the queue and the busy flag and carries out each command; fixed for the
	 * lifetime of this runner.
	 */
	final GuiCommandHandler processor;
	
	CommandQueueRunner(GuiCommandHandler processor) {
		this.processor=processor;
	}
	@Override
	public void run() {
		// Set before the first dequeue so the handler can tell that a pass is in progress; it is
		// reset only in the finally block.
		processor.busy=true;
		// The try encloses the whole loop, so one failing command ends the pass and every command
		// behind it stays in the queue.
		try {
			// isEmpty is rechecked on each iteration, so commands enqueued while earlier ones
			// execute are processed in this same pass.
			while (!processor.commandQueue.isEmpty()) {
				// Queue items are cast to GuiCommand; an item of another type throws
				// ClassCastException, which the catch below handles like any other failure.
				GuiCommand command = (GuiCommand)processor.commandQueue.dequeue();
				// only commands accepted by the handler are executed
				if (!processor.isCommandIgnored(command) && processor.isCommandValid(command)) {
					// Each case delegates to exactly one handler method. Java rejects repeated
					// case labels, so a command type can never reach two branches, and a type with
					// no case falls to default.
					switch (command.commandType) {
						  case PROP_SET_DEFAULT_BUTTON: processor.setDefaultButton(command); break;
						  case SELECT_TEXT: processor.selectText(command); break;
						  case CREATE_TREE_NODE: processor.createTreeNode(command); break;
						  case MOVE_TREE_NODE: processor.moveTreeNode(command); break;
						  case CHANGE_COLUMN_SORT_MARK: processor.changeColumnSortMark(command); break;
						  case START_TIMER: processor.startTimer(command); break;
						  case STOP_TIMER: processor.stopTimer(command); break;
						  // Gradient, background, border and corner settings all go through
						  // applyStyleProperty; the ShapeProperty argument tells it which property
						  // the command's values belong to.
						  case PROP_SET_GRADIENT_STYLE: processor.applyStyleProperty(command, ShapeProperty.GRADIENT_STYLE); break;
						  case PROP_SET_MIN_WIDTH: processor.setMinWidth(command); break;
						  case PROP_SET_MIN_HEIGHT: processor.setMinHeight(command); break;
						  case PROP_SET_SELECTION_MODE: processor.setSelectionMode(command); break;
						  case PROP_SET_GRADIENT_COLOR: processor.applyStyleProperty(command, ShapeProperty.GRADIENT_COLOR); break;
						  case INSERT_ROWS: processor.insertRows(command); break;
						  case REMOVE_ROWS: processor.removeRows(command); break;
						  case PROP_SET_CHECKED: processor.setChecked(command); break;
						  case PROP_SET_SELECTION: processor.setSelection(command); break;
						  case PROP_SET_BACKGOUND_COLOR: processor.applyStyleProperty(command, ShapeProperty.BACKGROUND_COLOR); break;
						  case PROP_SET_FONT: processor.setControlFont(command); break;
						  case SET_ALIGNMENT: processor.setAlignment(command); break;
						  case PROP_SET_CHECK_BOX_CHECKED: processor.setCompoundChecked(command); break;
						  case PROP_SET_STARTUP_POSITION: processor.setStartupPosition(command); break;
						  case PROP_SET_FORM_BORDER_STYLE: processor.setFormBorderStyle(command); break;
						  case PROP_SET_ROW_HIGHLIGHT_FGCOLOR: processor.setRowHighlightFgColor(command); break;
						  case PROP_SET_ROW_HIGHLIGHT_BGCOLOR: processor.setRowHighlightBgColor(command); break;
						  case PROP_SET_FOREGROUND_COLOR: processor.setForegroundColor(command); break;
						  case PROP_SET_ALTENATING_COLOR: processor.setTableAlternateColor(command); break;
						  case PROP_SET_TITLE_BAR_COLOR_BACKGROUND: processor.setTitleBarColorBackground(command); break;
						  case PROP_SET_TITLE_BAR_COLOR_FOREGROUND: processor.setTitleBarColorForeground(command); break;
						  case PROP_SET_BORDER_COLOR: processor.applyStyleProperty(command, ShapeProperty.BORDER_COLOR); break;
						  case PROP_SET_BORDER_FOCUS_COLOR: processor.applyStyleProperty(command, ShapeProperty.BORDER_FOCUS_COLOR); break;
						  // Background and foreground title colors share setTitleColor; the
						  // boolean is false for background and true for foreground.
						  case PROP_SET_TITLE_COLOR_BGCOLOR: processor.setTitleColor(command, false); break;
						  case PROP_SET_TITLE_COLOR_FGCOLOR: processor.setTitleColor(command, true); break;
						  case PROP_SET_HINT_COLOR: processor.setHintColor(command); break;
						  case PROP_SET_IMAGE_LIST_INDEXES: processor.setImageListIndexes(command); break;
						  case REORDER_COLUMNS: processor.reorderColumns(command); break;
						  case PROP_SET_CORNER_RADIUS: processor.applyStyleProperty(command, ShapeProperty.CORNER_RADIUS); break;
						  case PROP_SET_BORDER_WIDTH: processor.applyStyleProperty(command, ShapeProperty.BORDER_WIDTH); break;
						  case PROP_SET_KEYBOARD: processor.setKeyboard(command); break;
						  case PROP_SET_RETURN_KEY: processor.setReturnKey(command); break;
						  case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS: processor.setKeyboardAllowSuggestions(command); break;
						  case PROP_SET_ICON_FILE_NAME: processor.setIconFileName(command); break;
						  // PROP_SET_WALLPAPER has no body and falls through, so a wallpaper is
						  // loaded exactly like an image file name, with the same false flag.
						  case PROP_SET_WALLPAPER: 
						  case PROP_SET_IMAGE_FILE_NAME: processor.loadBackgroundImage(command, false); break;
						  // The plain and the mobile image-list properties both map to
						  // setImageList, so that method receives either kind.
						  case PROP_SET_IMAGE_LIST: processor.setImageList(command); break;
						  case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME: processor.setImageList(command); break;
						  case SETDATA_FOR_DRAG: processor.setDataForDrag(command); break;
						  case PROP_SET_IMAGE_DATA: processor.setBackgroundImageFromData(command); break;
						  case OPEN_FORM: processor.openForm(command); break;
						  case CREATE_PLACEMENT_LAYOUT: processor.createPlacementLayout(command); break;
						  case TRIGGER_PLACEMENT_LAYOUT: processor.triggerPlacementLayout(command); break;
						  case EXECUTE_LAYOUT: processor.executeLayout(command); break;
						  // Every control-creation type below falls through to createControl.
						  // After dispatch, the command's own commandType is the only thing that
						  // still tells a label from a table or a tree.
						  case CREATE_LABEL:
						  case CREATE_EDIT:
						  case CREATE_DATE_PICKER:
						  case CREATE_COMBO_BOX:
						  case CREATE_BUTTON:
						  case CREATE_LIST_BOX:
						  case CREATE_RADIO_CONTAINER:
						  case CREATE_RADIO_BUTTON:
						  case CREATE_IMAGE:
						  case CREATE_CHECK_BOX:
						  case CREATE_TAB:
						  case CREATE_TABLE:
						  case CREATE_COLUMN:
						  case CREATE_SUB_FORM:
						  case CREATE_BROWSER:
						  case CREATE_GROUP:
						  case CREATE_TREE:
						  case CREATE_FRAME_SET:
						  case CREATE_FRAME_FORM:
						  case CREATE_CONTAINER:
						  case CREATE_STATUS_BAR:
						  case CREATE_RICH_EDIT:
						  case CREATE_RICH_TEXT:
						  case CREATE_LINE:
						  case CREATE_DOTNET: processor.createControl(command); break;
						  case DISPOSE_OBJECT: processor.disposeObject(command); break;
						  case MOVE_ABOVE: processor.moveAbove(command); break;
						  case PROP_SET_ENABLE: processor.setEnabled(command); break;
						  case PROP_SET_TEXT_SIZE_LIMIT: processor.setMaxLength(command); break;
						  case PROP_SET_TEXT: processor.setControlText(command); break;
						  case PROP_SET_READ_ONLY: processor.setReadOnly(command); break;
						  case PROP_SET_ITEMS_LIST: processor.setItemsList(command); break;
						  case PROP_SET_TOOLTIP: processor.setTooltip(command); break;
						  case PROP_SET_BOUNDS: processor.applyLayoutBounds(command); break;
						  case PROP_SET_PLACEMENT: processor.setPlacement(command); break;
						  case PROP_SET_HOVERING_COLOR: processor.setHoveringColor(command); break;
						  case SET_TAG_DATA_LINK_VISITED: processor.setLinkVisited(command); break;
						  case PROP_SET_VISITED_COLOR: processor.setVisitedColor(command); break;
						  case PROP_SET_COLOR_BY: processor.setColorBy(command); break;
						  case PROP_SET_VISIBLE: processor.setVisible(command); break;
						  case SET_FOCUS: processor.setFocus(command); break;
						  case UPDATE_TMP_EDITOR_INDEX: processor.updateTmpEditorIndex(command); break;
						  case PROP_SET_RIGHT_TO_LEFT: processor.setRightToLeft(command); break;
						  case CLOSE_FORM: processor.closeForm(command); break;
						  case ACTIVATE_FORM: processor.activateForm(command); break;
						  case REMOVE_SUBFORM_CONTROLS: processor.clearSubform(command); break;
						  // BEEP, like FORM_REQUEST_FOCUS further down, calls a method that takes
						  // no command, so nothing the command carries is passed on.
						  case BEEP: processor.beep(); break;
						  case WRITE_TO_MESSAGE_BOX: processor.writeToMessageBox(command); break;
						  case PROP_SET_LINE_VISIBLE: processor.setLinesVisible(command); break;
						  case PROP_SET_RESIZABLE: processor.setResizable(command); break;
						  case PROP_SET_ROW_HEIGHT: processor.setRowHeight(command); break;
						  case PROP_SET_TITLE_HEIGHT: processor.setTitleHeight(command); break;
						  case PROP_SET_BOTTOM_POSITION_INTERVAL: processor.setBottomPositionInterval(command); break;
						  case PROP_SET_SORTABLE_COLUMN: processor.setSortableColumn(command); break;
						  case PROP_SET_COLUMN_PLACMENT: processor.setColumnPlacement(command); break;
						  case SET_COLUMN_ORG_WIDTH: processor.setColumnOrgWidth(command); break;
						  case SET_COLUMN_START_POS: processor.setColumnStartPos(command); break;
						  case SET_TABLE_ITEMS_COUNT: processor.setTableItemsCount(command); break;
						  case SET_TABLE_VIRTUAL_ITEMS_COUNT: processor.setTableVirtualItemsCount(command); break;
						  case SET_TABLE_INCLUDES_FIRST: processor.setTableIncludesFirst(command); break;
						  case SET_TABLE_INCLUDES_LAST: processor.setTableIncludesLast(command); break;
						  case SET_TABLE_TOP_INDEX: processor.setTableTopIndex(command); break;
						  case SET_SELECTION_INDEX: processor.setSelectionIndex(command); break;
						  case REFRESH_TABLE: processor.refreshTable(command); break;
						  case INVALIDATE_TABLE: processor.invalidateTable(command); break;
						  case CREATE_TABLE_ROW: processor.createTableRow(command); break;
						  case UNDO_CREATE_TABLE_ROW: processor.undoCreateTableRow(command); break;
						  case SET_TABLE_ROW_VISIBILITY: processor.setTableRowVisibility(command); break;
						  case VALIDATE_TABLE_ROW: processor.validateTableRow(command); break;
						  case REFRESH_TMP_EDITOR: processor.refreshTmpEditor(command); break;
						  case PROP_SET_URL: processor.loadWebUrl(command); break;
						  // Menu and toolbar commands; several of these land on empty overrides in
						  // the Android handler, where setMenu is the one that acts.
						  case PROP_SET_MENU: processor.setMenu(command); break;
						  case PROP_RESET_MENU: processor.resetMenu(command); break;
						  case CREATE_MENU: processor.createMenu(command); break;
						  case REFRESH_MENU_ACTIONS: processor.refreshMenuActions(command); break;
						  case CREATE_MENU_ITEM: processor.createMenuItem(command); break;
						  case DELETE_MENU_ITEM: processor.deleteMenuItem(command); break;
						  case UPDATE_MENU_VISIBILITY: processor.updateMenuVisibility(command); break;
						  case DELETE_MENU: processor.deleteMenu(command); break;
						  case CREATE_TOOLBAR: processor.createToolbar(command); break;
						  case DELETE_TOOLBAR: processor.deleteToolbar(command); break;
						  case CREATE_TOOLBAR_ITEM: processor.createToolbarItem(command); break;
						  case DELETE_TOOLBAR_ITEM: processor.deleteToolbarItem(command); break;
						  case PROP_SET_SB_PANE_WIDTH: processor.setSBPaneWidth(command); break;
						  // Status-bar image and label panes are both created through
						  // createSBPane, so that method must tell them apart by commandType.
						  case CREATE_SB_IMAGE:
						  case CREATE_SB_LABEL: processor.createSBPane(command); break;
						  case PROP_SET_MENU_ENABLE: processor.setMenuEnable(command); break;
						  case SET_EXPANDED: processor.setExpanded(command); break;
						  case SET_CHILDREN_RETRIEVED: processor.setChildrenRetrieved(command); break;
						  case DELETE_TREE_NODE: processor.deleteTreeNode(command); break;
						  case PROP_HORIZONTAL_PLACEMENT: processor.setHorizontalPlacement(command); break;
						  case PROP_VERTICAL_PLACEMENT: processor.setVerticalPlacement(command); break;
						  case SHOW_TMP_EDITOR: processor.showTmpEditor(command); break;
					  	  // The translator property is applied only when MbcsText reports a
					  	  // Japanese environment; otherwise the command is consumed with no
					  	  // effect. The break sits outside the if, so neither outcome falls into
					  	  // the next case.
					  	  case PROP_SET_TRANSLATOR: 
			 						 if(MbcsText.isJapanese())
										  processor.setTranslator(command); 
									  break;
						  case PROP_SET_HORIZANTAL_ALIGNMENT: processor.setTextAlignment(command); break;
						  case PROP_SET_VERTICAL_ALIGNMENT: processor.setVerticalAlignment(command); break;
						  case PROP_SET_THREE_STATE: processor.setThreeState(command); break;
						  case PROP_SET_MULTILINE: processor.setMultiline(command); break;
						  case PROP_SET_PASSWORD_EDIT: processor.setPasswordEdit(command); break;
						  case PROP_SET_MULTILINE_WORDWRAP_SCROLL: processor.setMultilineWordWrapScroll(command); break;
						  case PROP_SET_MULTILINE_VERTICAL_SCROLL: processor.setMultilineVerticalScroll(command); break;
						  case PROP_SET_MULTILINE_ALLOW_CR: processor.setMultilineAllowCR(command); break;
						  case PROP_SET_STYLE_3D: processor.setStyle3D(command); break;
						  case PROP_SET_CHECKBOX_MAIN_STYLE: processor.setCheckBoxMainStyle(command); break;
						  // PROP_SET_BORDER is treated as a style property, using BORDER_VISIBLE
						  // rather than a color or width entry.
						  case PROP_SET_BORDER: processor.applyStyleProperty(command, ShapeProperty.BORDER_VISIBLE); break;
						  case PROP_SET_MINBOX: processor.setMinBox(command); break;
						  case PROP_SET_MAXBOX: processor.setMaxBox(command); break;
						  case PROP_SET_SYSTEM_MENU: processor.setSystemMenu(command); break;
						  case PROP_SHOW_FULL_ROW: processor.showFullRow(command); break;
						  case ORDER_MG_SPLITTER_CONTAINER_CHILDREN: processor.orderMgSplitterContainerChildren(command); break;
						  case PROP_SHOW_BUTTONS: processor.showButtons(command); break;
						  case PROP_HOT_TRACK: processor.hotTrack(command); break;
						  case PROP_LINES_AT_ROOT: processor.linesAtRoot(command); break;
						  case PROP_LINE_DIVIDER: processor.setLineDivider(command); break;
						  case PROP_ROW_HIGHLITING_STYLE: processor.setRowHighlightingStyle(command); break;
						  case PROP_SET_LINE_STYLE: processor.setLineStyle(command); break;
						  case PROP_SET_LINE_WIDTH: processor.setLineWidth(command); break;
						  case PROP_SET_LINE_DIRECTION: processor.setLineDirection(command); break;
						  case PROP_TAB_CONTROL_SIDE: processor.setTabControlSide(command); break;
						  case PROP_SET_TAB_SIZE_MODE: processor.setTabSizeMode(command); break;
						  case PROP_SET_EXPANDED_IMAGEIDX: processor.setExpandedImageIdx(command); break;
						  case PROP_SET_COLLAPSED_IMAGEIDX: processor.setCollapsedImageIdx(command); break;
						  case PROP_SET_PARKED_IMAGEIDX: processor.setParkedImageIdx(command); break;
						  case PROP_SET_PARKED_COLLAPSED_IMAGEIDX: processor.setParkedCollapsedImageIdx(command); break;
						  case COMBO_DROP_DOWN: processor.openComboBox(command); break;
						  case SET_ACTIVETE_KEYBOARD_LAYOUT: processor.activateKeyboardLayout(command); break;
						  case ALLOW_UPDATE: processor.allowUpdate(command); break;
						  case BULLET: processor.setBullet(command); break;
						  case INDENT: processor.setIndent(command); break;
						  case UNINDENT: processor.setUnindent(command); break;
						  case CHANGE_COLOR: processor.setChangeColor(command); break;
						  case CHANGE_FONT: processor.setChangeFont(command); break;
					  	  case PROP_SET_ALLOW_DRAG: processor.setAllowDrag(command); break;
					  	  case PROP_SET_ALLOW_DROP: processor.setAllowDrop(command); break;
					  	  case PERFORM_DRAGDROP: processor.performDragDrop(command); break;
						  case SET_FORMSTATE_APPLIED: processor.setFormStateApplied(command); break;
						  case BRING_PRINT_PREVIEW_FORM_TO_FRONT: processor.bringPrintPreviewFormToFront(command); break;
						  case PROCESS_PRESS_EVENT: processor.processPressEvent(command); break;
					  	  case PROP_SET_ORIENTATION: processor.setOrientation(command); break;
					  	  case FORM_REQUEST_FOCUS: processor.requestFormFocus(); break;
						  case PROP_SET_BORDER_FOCUS_WIDTH: processor.applyStyleProperty(command, ShapeProperty.BORDER_FOCUS_WIDTH); break;
					  	  case PROP_USE_PICKER: processor.setUsePicker(command); break;
					  	  case PROP_USE_EDITDIALOG: processor.setUseEditDialog(command); break;
					  	  case PROP_HINT: processor.setHintText(command); break;
					  	  case SET_FORM_VISIBLE: processor.setFormVisible(command);break;
					  	  case DATE_PICKER_OPEN: processor.showDateTimePicker(command); break; 
					  	  case EDIT_DIALOG_OPEN: processor.openEditDialog(command); break;
					  	  // Tab order is routed to setImeOptionsChain and the tab-layer list to
					  	  // setTabLayerOrder; the method names differ from the command names, so
					  	  // trace these by case label.
					  	  case SET_GUI_TAB_ORDER: processor.setImeOptionsChain(command); break;
					  	  case SET_TAB_LAYER_LIST: processor.setTabLayerOrder(command); break;
					  	  // VIEW_REFRESH_DONE stops a table refresh, while PROP_SWIPE_REFRESH on
					  	  // the next line enables refreshing for a table.
					  	  case VIEW_REFRESH_DONE: processor.stopTableRefresh(command); break;
					  	  case PROP_SWIPE_REFRESH: processor.enableTableRefresh(command); break;
						  case RECALCULATE_TABLE_COLORS: processor.recalculateTableColors(command); break;
						  case RECALCULATE_TABLE_FONTS: processor.recalculateTableFonts(command); break;
						  case PROP_SET_ROW_PLACEMENT: processor.setRowPlacement(command); break;
						  case SET_TABLE_ORG_ROW_HEIGHT: processor.setTableOrgRowHeight(command); break;
					  	  // Any FormOperation value without a case is dropped silently.
					  	  default:
					  		  break;
					}
				}
			}
		}
		catch (Exception e)
		{
			// The failure is only printed, not rethrown, so run returns normally to whoever
			// started it.
			e.printStackTrace();
		}
		finally
		{
			// Cleared in finally so the handler is not left marked busy after an exception.
			processor.busy=false;
		}
	}
}
