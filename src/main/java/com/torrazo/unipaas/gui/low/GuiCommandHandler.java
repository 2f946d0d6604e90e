/*
 * Queues GUI operations as GuiCommand objects and later applies each one to the Android control
 * that stands for it. The queueCommand and createCommand overloads copy their arguments into
 * general-purpose GuiCommand fields chosen per operation, such as startupPosition, autoSize,
 * foreground, name and count, and the handler methods read those same fields back. Most handlers
 * look up the native object in ControlRegistry by the command's target and the line held in
 * formMode, then branch on its type. Open forms live in CoreApplication's g_Forms list, with
 * g_FormNumber as the current index; createForm and closeForm move both together. initQueue must
 * run before the first command is queued.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.ControlBounds;
import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBackgroundColor;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IGradient;
import Controls.com.torrazo.support.LongClickable;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.TintContextWrapper;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.TextStyle;
import com.prirara.java.elemnts.Point2;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.controls.ColoredSwitch;
import com.torrazo.controls.BaseContainerView;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.core.startact;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.util.SyncQueue;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.ServerConfig;
import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.env.MgColor;
import com.prirara.java.elemnts.Alignment;
import com.torrazo.unipaas.gui.ControlBorderStyle;
import com.torrazo.unipaas.gui.CheckState;
import com.torrazo.unipaas.gui.BorderStyle;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.GradientType;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.ScreenOrientation;
import com.torrazo.unipaas.gui.SelectionMode;
import com.torrazo.unipaas.gui.WindowPosition;
import com.torrazo.unipaas.gui.ShapeProperty;
import com.torrazo.unipaas.gui.HighlightMode;
import com.torrazo.unipaas.gui.VerticalAlignment;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.management.gui.DataTypeUtils;
import com.torrazo.unipaas.management.tasks.PeriodicTask;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Several members are hooks with do-nothing bodies: prepareTarget is empty,
 * applyStyleProperty(cmd, View) returns false and isDisplayable returns false. A subclass can
 * override them to change how targets are prepared, how combo selections are handled and whether
 * dragging is allowed.
 */
public abstract class GuiCommandHandler {

  /**
   * Stays null until initQueue runs. enqueueCommand both reads its size and adds to it, so every
   * queueing method depends on initQueue having been called first.
   */
  SyncQueue commandQueue;
  // set while the queued commands are being played
  boolean busy = false;

  /* Runnable which is responsible to process commands queue at event thread */
  Runnable updateRunnable = new CommandQueueRunner(this);

  /**
   * Focuses the form at index g_FormNumber in g_Forms. This only works once createForm has set up
   * both the list and the index.
   */
  void requestFormFocus() {
    ((MyForm) CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)).requestFocus();
  }

  /**
   * Reads the last focused control reference from the form's GuiControlData tag and resolves it
   * through the registry by target and line. If that control is a ViewControl that still has a row
   * view, it is told to update its focus state. setFocus calls this before it overwrites
   * lastFocused, so the reference still points at the control that held focus before.
   */
  private void notifyPreviousFocus(View formView) {
    ControlReference previous = ((GuiControlData) formView.getTag()).getLastFocused();
    if (previous != null && previous.getTarget() != null) {
      Object ctrl = ControlRegistry.getInstance().get(previous.getTarget(), previous.getLine());
      // The registry can return any type, and only a ViewControl can take updateFocusState, so
      // anything else becomes null and is skipped.
      ViewControl viewControl = !(ctrl instanceof ViewControl) ? null : (ViewControl) ctrl;
      if (viewControl != null && viewControl.findRowView() != null) {
        viewControl.updateFocusState(true);
      }
    }
  }

  /**
   * One entry point for all shape properties. Colours come from foreground, widths, radii and
   * modes from startupPosition, the visibility flag from autoSize and the gradient code from
   * count. A control that lacks the matching interface is passed over without error. setStyle3D
   * reuses this method for BORDER_VISIBLE.
   */
  void applyStyleProperty(GuiCommand cmd, ShapeProperty property) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    switch (property) {
      case BACKGROUND_COLOR:
        if (ctrl instanceof IBackgroundColor) {
          ((IBackgroundColor) ctrl).setBackColor(cmd.foreground);
        }
        // The background mode travels in startupPosition, next to the colour. The
        // PROP_SET_BACKGOUND_COLOR case of the five-argument queueCommand fills that field from
        // its second value.
        if (ctrl instanceof ViewControl) {
          ((ViewControl) ctrl).setBackgroundMode(cmd.startupPosition);
        }
        break;
      case BORDER_COLOR:
        if (ctrl instanceof IBorder) {
          ((IBorder) ctrl).setBorderColor(cmd.foreground);
        }
        break;
      case CORNER_RADIUS:
        if (ctrl instanceof ICornerRadius) {
          ((ICornerRadius) ctrl).setCornerRadius(cmd.startupPosition);
        }
        break;
      case BORDER_WIDTH:
        if (ctrl instanceof IBorder) {
          ((IBorder) ctrl).setBorderWidth(cmd.startupPosition);
        }
        break;
      case BORDER_VISIBLE:
        if (ctrl instanceof IBorder) {
          ((IBorder) ctrl).setBorderVisible(cmd.autoSize);
        }
        break;
      case BORDER_FOCUS_COLOR:
        if (ctrl instanceof IBorderFocus) {
          ((IBorderFocus) ctrl).setFocusColor(cmd.foreground);
        }
        break;
      case BORDER_FOCUS_WIDTH:
        if (ctrl instanceof IBorderFocus) {
          ((IBorderFocus) ctrl).setFocusWidth(cmd.startupPosition);
        }
        break;
      case GRADIENT_STYLE:
        if (ctrl instanceof IGradient) {
          // count holds the gradient code, which createCommand stores there for
          // PROP_SET_GRADIENT_STYLE rather than in startupPosition.
          GradientType gradientStyle = GradientType.fromCode(cmd.count);
          ((IGradient) ctrl).getGradient().setOrientation(gradientStyle);
        }
        break;
      case GRADIENT_COLOR:
        if (ctrl instanceof IGradient) {
          ((IGradient) ctrl).getGradient().setColors(cmd.foreground, cmd.background);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Button-like controls take the gravity directly. A CheckableBorderControl only records it as
   * textGravity, and only when its form is an image button. Any other type is left unchanged.
   */
  private void applyAlignment(Object ctrl, int imageAlignment) {
    if (ctrl instanceof MgButton || ctrl instanceof MgTwoStateButton ||
        ctrl instanceof MgRadioPanel) {
      GuiUtils.setGravity(imageAlignment, (View) ctrl);
    }
    else if (ctrl instanceof CheckableBorderControl) {
      if (((ViewControl) ctrl).getForm().isImageButton()) {
        ((CheckableBorderControl) ctrl).textGravity = imageAlignment;
      }
    }
  }

  /**
   * Sets the tab control's ratio to the image's width divided by its height. For example, a 200 by
   * 100 image gives 2. imageFileName must not be null, because equals is called on it.
   */
  private void applyTabRatio(Object tab, String imageFileName) {
    // an empty file name keeps the default ratio
    if ((tab instanceof MgTabControl) && !(imageFileName.equals(""))) {
      View tabCtrl = (View) tab;
      Point2 dims = GuiUtils.getImageSize(imageFileName);
      GuiUtils.setTabRatio(dims.getX() / dims.getY(), tabCtrl);
    }
  }

  /**
   * isForeground picks which colour changes. For a table it is the text colour or the header
   * colour; for a tab control it is the tab colours or the background. Other controls ignore the
   * command.
   */
  final void setTitleColor(GuiCommand cmd, Boolean isForeground) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof TableControl) {
      if (isForeground) {
        ((TableControl) ctrl).setTextColor(cmd.foreground);
      } else {
        ((TableControl) ctrl).setHeaderColor(cmd.foreground);
      }
    } else if (ctrl instanceof MgTabControl) {
      if (isForeground) {
        ((MgTabControl) ctrl).setTabColors(cmd.foreground);
      } else {
        ((MgTabControl) ctrl).setBackgroundColor(cmd.foreground);
      }
    }
  }

  /**
   * name carries the display text and pureValueText the raw value, both filled by the queueCommand
   * overload that takes two strings. A ViewControl gets both values, while an MgTextBox gets only
   * the raw value.
   */
  final void setControlText(GuiCommand cmd) {

    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // Commands may target an object that stands in for a control. resolveDelegate returns the
    // control behind it, or null, in which case the registered object itself is used.
    Object ctrl = GuiUtils.resolveDelegate(guiObj);
    if(ctrl == null){
      ctrl = guiObj;
    }

    if (ctrl instanceof ViewControl) {
      ((ViewControl) ctrl).setPureValue(cmd.pureValueText);
      ((ViewControl) ctrl).setText(cmd.name);
    } else if (ctrl instanceof MgTextBox) {
      ((MgTextBox) ctrl).setPureValue(cmd.pureValueText);
    }
    // Any View also gets its caption set. A failure here is printed and swallowed, so the values
    // set above remain in place.
    if (ctrl instanceof View) {
      try {
        GuiUtils.setViewCaption((View) ctrl, cmd.name);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The font is fetched from FontFactory by the command's Font and cast to TextStyle. The font
   * mode rides in startupPosition, which the PROP_SET_FONT case fills.
   */
  final void setControlFont(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    TextStyle font = (TextStyle) FontFactory.getInstance().get(cmd.font);
    if (ctrl instanceof ViewControl) {
      // A BaseViewController gets its own setFont, checked before the general ViewControl call.
      if (ctrl instanceof BaseViewController) {
        ((BaseViewController) ctrl).setFont(font);
      } else {
        ((ViewControl) ctrl).setFont(font);
      }
      ((ViewControl) ctrl).setFontMode(cmd.startupPosition);
    } else {
      // Anything that is not a ViewControl is cast to View here, so the registered object must be
      // one or the other.
      GuiUtils.setFont((View) ctrl, font);
    }
  }

  /**
   * Only controls that implement BackgroundColorable change; everything else is ignored.
   */
  final void setBackgroundColorOf(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if(ctrl instanceof BackgroundColorable) {
      ((BackgroundColorable) ctrl).setBackColor(cmd.foreground);
    }
  }

  /**
   * autoSize holds the enabled state. MgLinkLabel and LinkLabelControl are the only accepted
   * types.
   */
  final void setLinkEnabled(GuiCommand cmd) {
    MgLinkLabel link = null;
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof MgLinkLabel) {
      link = (MgLinkLabel) guiObj;
      GuiUtils.setLinkEnabled(link, cmd.autoSize);
    } else if(guiObj instanceof LinkLabelControl){
      ((LinkLabelControl) guiObj).setEnabledLink(cmd.autoSize);

    }else {
      // Any other control type reaches requireTrue(false).
      SystemUtils.requireTrue(false);
    }

  }

  /**
   * Sets the text padding of a link field.
   *
   * @param cmd
   */
  final void setPaddingValues(GuiCommand cmd) {
    // Top and bottom arrive as the two MgColor values of the six-argument queueCommand overload
    // and are converted by getPixelValue, with the flag false for the top value and true for the
    // bottom one. The unit for a LinkLabelControl comes from coordinatesMode, stored in
    // startupPosition.
    int top, bottom;
    top = GuiUtils.getPixelValue(cmd.foreground, false);
    bottom = GuiUtils.getPixelValue(cmd.background, true);
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof MgLinkLabel) {
      MgLinkLabel link = (MgLinkLabel) guiObj;
      GuiUtils.setLinkTextRange(link, top, bottom);
    }
    else if (guiObj instanceof LinkLabelControl){
      ((LinkLabelControl)guiObj).setTextTop(top);
      ((LinkLabelControl)guiObj).setTextBottom(bottom);
      ((LinkLabelControl)guiObj).setPaddingUnit(cmd.startupPosition);
        }
    else {
      SystemUtils.requireTrue(false); // type MgLinkLabel expected for border text , html  controls
    }

  }

  /**
   * Sets the text margins of a link field.
   *
   * @param cmd
   */
  final void setMarginValues(GuiCommand cmd) {
    // Same scheme as setPaddingValues: the left value comes from foreground (flag false) and the
    // right from background (flag true). LinkLabelControl also takes the margin unit from
    // startupPosition.
    int marginLeftPx = GuiUtils.getPixelValue(cmd.foreground, false);
    int marginRightPx = GuiUtils.getPixelValue(cmd.background, true);
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof MgLinkLabel) {
      MgLinkLabel link = (MgLinkLabel) guiObj;
      GuiUtils.setLinkBounds(link, marginLeftPx, marginRightPx);
    }else if (guiObj instanceof LinkLabelControl){
      ((LinkLabelControl)guiObj).setTextStart(marginLeftPx);
      ((LinkLabelControl)guiObj).setTextEnd(marginRightPx);
      ((LinkLabelControl)guiObj).setMarginUnit(cmd.startupPosition);
    }else{
      SystemUtils.requireTrue(false); // type MgLinkLabel expected for border text , html  controls
    }
  }

  /**
   * Only a ComboRichEditor target can ask for local focus; any other target returns false.
   * setFocus uses this to decide whether to clear the form's existing focus.
   */
  private static boolean isLocalFocusTarget(GuiCommand cmd) {
    return cmd.target instanceof ComboRichEditor ? ((ComboRichEditor) cmd.target).isLocalFocus() : false;
  }

  final void setPageHeight(GuiCommand guiCommand) {}

  /**
   * The target is the PeriodicTask itself, not a key into the registry. Any other target type
   * fails the cast.
   */
  final void stopTimer(GuiCommand guiCommand) {
    ((PeriodicTask) guiCommand.target).stop();
  }

  final void startTimer(GuiCommand guiCommand) {
    ((PeriodicTask) guiCommand.target).start();
  }

  final void setFrozenTopRows(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      TableControlData tableData = GuiUtils.getTableData(table);
      tableData.setFrozenTopRows(cmd.startupPosition);
    }
  }

  final void setFrozenBottomRows(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      TableControlData tableData = GuiUtils.getTableData(table);
      tableData.setFrozenBottomRows(cmd.startupPosition);
    }
  }

  /**
   * The two integers passed to INSERT_ROWS reach addRange unchanged: the first from
   * startupPosition and the second from alignment.
   */
  final void insertRows (GuiCommand cmd){
    TableControl ctrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(ctrl != null);
    if(ctrl != null) {
      TableControlData data = GuiUtils.getTableData(ctrl);
      data.addRange(cmd.startupPosition, cmd.alignment);
    }
  }

  /**
   * Mirrors insertRows: REMOVE_ROWS stores the same pair of integers, which go to removeRange.
   */
  final void removeRows (GuiCommand cmd){
    TableControl ctrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(ctrl != null);
    if(ctrl != null) {
      TableControlData data = GuiUtils.getTableData(ctrl);
      data.removeRange(cmd.startupPosition, cmd.alignment);
    }
  }

  /**
   * items is a list of Integer pairs, where element 0 is a column number and element 1 is its
   * width. The pairs are split into two parallel arrays, applied as order and then widths, and the
   * table layout is rebuilt from the updated data. For example, [[2,120],[0,80]] gives order {2,0}
   * and widths {120,80}.
   */
  final void reorderColumns(GuiCommand guiCommand) {
    ArrayList<Integer[]> orderedColumns = (ArrayList<Integer[]>) guiCommand.items;

    // getFirst is used, so this takes the first control registered for the target whatever its
    // line.
    Object ctrl = ControlRegistry.getInstance().getFirst(guiCommand.target);
    TableControl table = (TableControl) ctrl;
    TableControlData tableData = GuiUtils.getTableData(table);
    int numNewCols = orderedColumns.size();
    int[] newOrderCols = new int[numNewCols];
    int[] newWidthCols = new int[numNewCols];
    for(int i =0; i<orderedColumns.size();i++){
      newOrderCols[i] = orderedColumns.get(i)[0];
      newWidthCols[i] = orderedColumns.get(i)[1];
    }
    GuiUtils.setColumnOrder(tableData, newOrderCols);
    GuiUtils.setColumnWidths(tableData, newWidthCols);
    // The layout is rebuilt only after both order and widths are stored, so it reflects both.
    table.applyLayout(GuiUtils.buildLayout(tableData));
  }

  final void openChildForm(GuiCommand guiCommand) {}

  final void setCursor(GuiCommand guiCommand) {}

  final void setMinimizeBox(GuiCommand guiCommand) {}

  /**
   * The view is marked as long-pressed before performLongClick fires. For a ViewControl the click
   * goes to its row view, which must exist and implement LongClickable. Any other object must be
   * both a View and LongClickable.
   */
  final void processPressEvent(GuiCommand cmd) {
    Object obj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);

    if (obj instanceof ViewControl) {
      View target = ((ViewControl) obj).findRowView();
      ((LongClickable) target).setLongPressed(true);
      target.performLongClick();
    } else {
      ((LongClickable) obj).setLongPressed(true);
      ((View) obj).performLongClick();
    }
  }

  /**
   * The orientation can only change while the form is not yet initialized. After that the command
   * is ignored. name holds the orientation text, and a parse or apply failure is printed.
   */
  final void setOrientation(GuiCommand guiCommand) {
    Object ctrl = ControlRegistry.getInstance().get(guiCommand.target, guiCommand.formMode);
    Object guiObj = GuiUtils.resolveDelegate(ctrl);
    if (guiObj == null) {
      guiObj = ctrl;
    }
    if (guiObj instanceof MyForm && !((MyForm) guiObj).isInitialized()) {
      try {
        ScreenOrientation formOrientation = ScreenOrientation.parse(guiCommand.name);
        GuiUtils.applyScreenOrientation((MyForm) guiObj, formOrientation);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The form's context must be an EmptyWindow, because the title bar colour is set on that window.
   */
  final void setTitleBarColorBackground(GuiCommand cmd) {
    Object form = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if(form instanceof MyForm){
      EmptyWindow window = (EmptyWindow)((MyForm)form).getContext();
      window.setWindowBackground(cmd.foreground);
    }
  }

  /**
   * Same lookup as the background variant; foreground becomes the window's title colour.
   */
  final void setTitleBarColorForeground(GuiCommand cmd) {
    Object form = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if(form instanceof MyForm){
      EmptyWindow window = (EmptyWindow)((MyForm)form).getContext();
      window.setTitleColor(cmd.foreground);
    }
  }

  /**
   * Only a startupPosition of 0 acts, turning the date-time picker off. Any other value leaves the
   * text box as it is.
   */
  final void setUsePicker(GuiCommand cmd) {
    Object view = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if(view instanceof MgTextBox) {
      if (cmd.startupPosition == 0)
        ((MgTextBox) view).setUseDateTimePicker(false);
    }
  }

  /**
   * Any nonzero startupPosition enables the edit dialog and 0 disables it. MgTextBox and
   * TextBoxBorder are handled alike.
   */
  final void setUseEditDialog(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if(ctrl instanceof MgTextBox) {
      ((MgTextBox) ctrl).setEditDialogEnabled(cmd.startupPosition != 0);
    } else if(ctrl instanceof TextBoxBorder){
      ((TextBoxBorder) ctrl).setEditDialogEnabled(cmd.startupPosition != 0);
    }
  }

  final void setHintText(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof MgTextBox) {
      ((MgTextBox) ctrl).setHint(cmd.name);
    } else if(ctrl instanceof TextBoxBorder){
      ((TextBoxBorder) ctrl).setHint(cmd.name);
    }
  }

  /**
   * A null colour or a system colour leaves the hint colour unchanged. Otherwise the colour goes
   * through getPixelValue with the flag true before it is applied.
   */
  final void setHintColor(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof MgTextBox && cmd.foreground != null && !cmd.foreground.isSystemColor()) {
      ((MgTextBox) ctrl).setHintTextColor(GuiUtils.getPixelValue(cmd.foreground, true));
    }
  }

  /**
   * Only callers off the GUI thread can be held back. The queue is drained by updateRunnable on
   * the event thread, so the GUI thread enqueues at once. A worker that finds the queue being
   * played with more than 100 entries sleeps until the queue empties or busy clears.
   */
  private void enqueueCommand(GuiCommand command) {
    if (!SystemUtils.isGuiThread()) {
      if (busy && (commandQueue.size() > 100)) {
        int msToWait = 10; // initial value
        int prevSize;
        do { // wait while the queue is being played
          prevSize = commandQueue.size();
          try {
            Thread.sleep(msToWait);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          // The sleep length adapts to the measured drain rate but never exceeds 10 ms. For
          // example, prev 2 and cur 1 give 10/1 = 10 ms per command, and 10*1*0.75 = 7, so the
          // next sleep is 7 ms. prev 200 and cur 150 give 10/50 = 0, so the wait stays 10 ms.
          // prevSize > curSize keeps the division away from zero.
          int curSize = commandQueue.size();
          if (prevSize > curSize) {
            int approxWaitTimeForOneCommand = msToWait / (prevSize - curSize);
            int approxTimeNeeded = (int) ((float) approxWaitTimeForOneCommand * curSize * 0.75);
            if (approxTimeNeeded > 0) {
              msToWait = Math.min(10, approxTimeNeeded);
            }
          }
        } while (busy && (commandQueue.size() > 0));
      }
    }
    commandQueue.enqueue(command);
  }

  /**
   * The parent's content view, the item data and the hidden flags feed GuiUtils.createControl. The
   * control is shown only if neither it nor its parent is hidden.
   */
  final void createControl(GuiCommand cmd) {
    View parentView = getViewFor(cmd.parentObject);
    boolean showControl = !cmd.hidden && !cmd.parentHidden;
    Object ctrl = GuiUtils.createControl(cmd.commandType, cmd.count, parentView, (ComboRichEditor) cmd.target,
        cmd.values, cmd.entries, cmd.startupPosition, cmd.autoSize, cmd.secondaryFlag, cmd.itemType,
        cmd.valueType, cmd.data, showControl, cmd.creationFlag);
    // The creating command is kept on the view under the R.id.MgForm tag key.
    if (ctrl instanceof View) {
      ((View) ctrl).setTag(R.id.MgForm, cmd);
    }
    // A null result from createControl is not registered, so later commands for this target and
    // line find nothing.
    if (ctrl != null) {
      ControlRegistry.getInstance().set(cmd.target, cmd.formMode, ctrl);
    }
  }

  /**
   * When the current activity's intent FormNumber extra (default 0) matches g_FormNumber, the
   * activity itself is finished. Otherwise the form at index g_FormNumber is marked initialized
   * and, unless the target is a GuiForm with ignoreSysColor, it is emptied, removed from g_Forms
   * and sent DISPOSED, with the index stepped back first. For example, with g_FormNumber 2 and an
   * extra of 1, form 2 is dropped and g_FormNumber becomes 1. Exceptions are printed.
   */
  final void closeForm(GuiCommand cmd) {
    Object close = ControlRegistry.getInstance().getFirst(cmd.target);
    boolean isDialog = cmd.autoSize;
    // if form is in progress of closing or already closed we are not going to close it
    if ((!GuiUtils.isFormClosing(GuiUtils.resolveDelegate(close)))) {
      try {
        if (CoreApplication.getInstance().currentActivity.getIntent().getIntExtra("FormNumber", 0) == CoreApplication
            .getInstance().g_FormNumber.intValue()) {
          CoreApplication.getInstance().currentActivity.finish();

          if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
            EmptyWindow currentWindow = (EmptyWindow) CoreApplication.getInstance().currentActivity;
            // A dialog shown from a startact window also finishes that window and clears the
            // application filter.
            if (currentWindow.activity instanceof startact && isDialog) {
              CoreApplication.getInstance().getFilter().clear();
              currentWindow.activity.finish();
            }
          }
        } else {
          ArrayList<MyForm> g_forms = CoreApplication.getInstance().g_Forms;
          MyForm form = g_forms.get(CoreApplication.getInstance().g_FormNumber);
          // The form stays flagged as initialized even when ignoreSysColor keeps it in the list.
          // openForm and setOrientation read that flag.
          form.initialized = true;
          if (!(cmd.target instanceof GuiForm) || !((GuiForm) cmd.target).getProperties().isIgnoreSysColor()) {
            CoreApplication.getInstance().g_FormNumber--;

            if (form.getChildCount() > 0)
              form.removeAllViews();

            g_forms.remove(form);

            ControlEventHandler.getInstance().handleEvent(EventType.DISPOSED, form, null);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  final void setFontColor(GuiCommand guiCommand) {}

  /**
   * -999999 in x_left, y_top, width or height means "leave this one as it is". For a real View the
   * values go into its LayoutParams; for a BaseViewController only the width is resized; for a
   * LineControl and a plain ViewControl dedicated setters are used. MgTabControl is kept out of
   * the View branch.
   */
  final void applyLayoutBounds(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof View && !(ctrl instanceof MgTabControl)) {
      View hostView = (View) ctrl;
      // A group view that is already attached marks the current form's layoutPending.
      if (hostView instanceof ViewGroup && hostView.getParent() != null) {
        GuiUtils.getCurrentForm().layoutPending = true; // used when laying out controls
      }
      if (hostView != null) {
        ViewGroup.LayoutParams layoutParams = hostView.getLayoutParams();
        if (layoutParams != null) {
          // Left and top are only applied when the params support margins. Width and height apply
          // to any params.
          if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (cmd.x_left != -999999) {
              ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = cmd.x_left;
            }
            if (cmd.y_top != -999999) {
              ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = cmd.y_top;
            }
          }
          if (cmd.width != -999999) {
            layoutParams.width = cmd.width;
          }
          if (cmd.height != -999999) {
            layoutParams.height = cmd.height;
          }
          // A table's inner list view is given the same width and height. That list view's params
          // must be LinearLayout.LayoutParams for the cast to succeed.
          if (hostView instanceof TableControl) {
            hostView.setLayoutParams(layoutParams);
            TableControl tableCtrl = (TableControl) hostView;
            // adjust the contained table view size as well
            LinearLayout.LayoutParams containedLayoutParams =
                (LinearLayout.LayoutParams) tableCtrl.getListView().getLayoutParams();
            containedLayoutParams.width = layoutParams.width;
            containedLayoutParams.height = layoutParams.height;
            tableCtrl.getListView().setLayoutParams(containedLayoutParams);
          } else {
            // The params of a form not yet initialized are treated as margin params here, without
            // a check.
            if (hostView instanceof MyForm && !((MyForm) hostView).isInitialized()) {
              // location of a form is relative to its parent - reset coordinates
              ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
              ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            }
            hostView.setLayoutParams(layoutParams);
          }
        }
      }
    } else if (ctrl instanceof BaseViewController) {
      if (cmd.width != -999999) {
        ((BaseViewController) ctrl).resizeWidth(cmd.width, true, true);
      }
    } else if (ctrl instanceof LineControl) {
      LineControl lineControl = (LineControl) ctrl;
      // first set length then position - in order to first set relative direction
      if (cmd.height != -999999) {
        lineControl.setLineHeight(cmd.height);
      } else if (cmd.width != -999999) {
        lineControl.setLineWidth(cmd.width);
      }

      if (cmd.x_left != -999999) {
        lineControl.setLineX(cmd.x_left);
      } else if (cmd.y_top != -999999) {
        lineControl.setLineY(cmd.y_top);
      }
    } else if (ctrl instanceof ViewControl) {
      ViewControl control = (ViewControl) ctrl;
      // apply control bounds logically on ViewControl
      if (cmd.x_left != -999999) {
        control.setX(cmd.x_left);
      }
      if (cmd.y_top != -999999) {
        control.setY(cmd.y_top);
      }
      if (cmd.width != -999999) {
        control.setWidth(cmd.width);
      }
      if (cmd.height != -999999) {
        control.setHeight(cmd.height);
      }
    }
  }

  /**
   * Stores the bounds exactly as given, so -999999 values are kept rather than skipped. A View
   * keeps them in its GuiControlData tag, which must be of that type, and a ViewControl keeps them
   * in its logicalBounds field.
   */
  final void setLogicalBounds(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    Bounds bounds = new Bounds(cmd.x_left, cmd.y_top, cmd.width, cmd.height);
    if (ctrl instanceof View) {
      ((GuiControlData) ((View) ctrl).getTag()).logicalBounds = new ControlBounds(bounds);
    } else if (ctrl instanceof ViewControl) {
      ((ViewControl) ctrl).logicalBounds = new ControlBounds(bounds);
    }
  }

  /**
   * Fades the container in from fully transparent to opaque over 400 ms, slowing toward the end,
   * and sets it visible. Only BaseContainerView is handled.
   */
  final void setFormVisible(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof BaseContainerView) {
      AppLogger.getInstance().logDevelopment("GuiCommandQueue::setFormVisible  setting VIEW VISIBLE");
      Animation anim = new AlphaAnimation(0f, 1f);
      anim.setInterpolator(new DecelerateInterpolator());
      anim.setDuration(400);
      ((BaseContainerView) ctrl).setAnimation(anim);
      ((BaseContainerView) ctrl).setVisibility(View.VISIBLE);
    }
  }

  /**
   * target is a list of ComboRichEditor entries, all resolved at the line in formMode. Only the
   * MgTextBox ones are kept, in list order, each with its tab order. The Return key of each box
   * without its own setting then becomes "next" when the following kept box has the same tab
   * order, and "done" otherwise. For example, tab orders [1,1,2] give NEXT, DONE, DONE.
   */
  final void setImeOptionsChain(GuiCommand cmd) {
    int formId = cmd.formMode;
    ArrayList<ComboRichEditor> views = (ArrayList<ComboRichEditor>) cmd.target;
    ArrayList<MgTextBox> textBoxes = new ArrayList<MgTextBox>();
    ArrayList<Integer> tabOrders = new ArrayList<Integer>();
    for(int i=0;i<views.size();i++) {
      ComboRichEditor ctrlView = views.get(i);
      Object ctrl = ControlRegistry.getInstance().get(ctrlView, formId);
      if (ctrl instanceof MgTextBox) {
          textBoxes.add((MgTextBox) ctrl);
         tabOrders.add(ctrlView.getTabOrder());
      }
    }

    for(int i=0;i<textBoxes.size();i++){
      if(!textBoxes.get(i).getIsReturnKeySet())
      {
        if(i<textBoxes.size()-1 && tabOrders.get(i).equals(tabOrders.get(i+1))){
          // same tab order as the next text box - move to it
          textBoxes.get(i).setImeOptions(EditorInfo.IME_ACTION_NEXT);
          // Besides the IME action, the focus-down target is set to the next box's view id, so the
          // keyboard action has somewhere to move.
          textBoxes.get(i).setNextFocusDownId(textBoxes.get(i+1).getId());
        }
        else {
          textBoxes.get(i).setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
      }
    }
 }

  /**
   * The layer order comes as the string array from the queueCommand overload that takes a
   * String[]. The control is expected to be an MgTabControl.
   */
  final void setTabLayerOrder(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    SystemUtils.requireTrue(ctrl instanceof MgTabControl);
    ((MgTabControl) ctrl).setLayerOrder(cmd.stringItems);
  }

  /**
   * name holds the keyboard type. For an MgTextBox the required state, stored in selectAllOnFocus
   * by setRequired, is applied again after the keyboard type is set.
   */
  final void setKeyboard(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    String text = cmd.name;
    if (ctrl instanceof MgTextBox) {
      MgTextBox txtBox = (MgTextBox) ctrl;
      GuiUtils.setKeyboardType(txtBox,text);
      if (txtBox.selectAllOnFocus) {
        GuiUtils.setRequired(txtBox, true);
      }
    }
    else if(ctrl instanceof TextBoxBorder){
     ((TextBoxBorder) ctrl).setKeyboardType(text);
    }
  }

  /**
   * name holds an input mask and is applied unless it is "default" in any case. It must not be
   * null, and the text box must report supportsInputMask.
   */
  final void setReturnKey(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    String inputMask = cmd.name;
    if (!inputMask.equalsIgnoreCase("default") && ctrl instanceof MgTextBox
        && ((MgTextBox) ctrl).supportsInputMask()) {
      GuiUtils.setInputMask((MgTextBox) ctrl, inputMask);
    }
  }

  /**
   * A value of "N", in any case, applies the text input flags to a text box, but only to one not
   * marked selectAllOnFocus. A TextBoxBorder instead gets the boolean for autocorrect off.
   */
  final void setKeyboardAllowSuggestions(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    String autoCorrect = cmd.name;
    if (ctrl instanceof MgTextBox && !((MgTextBox) ctrl).selectAllOnFocus) {
      MgTextBox txtBox = (MgTextBox) ctrl;
      if (autoCorrect.equalsIgnoreCase("N")) {
        GuiUtils.applyTextInputFlags(txtBox);
      }
    }
    else if(ctrl instanceof TextBoxBorder ){
      ((TextBoxBorder) ctrl).setAutoCorrectOff(autoCorrect.equalsIgnoreCase("N"));
    }
  }

  /**
   * The application filter is deactivated first, even when no table is registered. Then the swipe
   * layout's refresh indicator is stopped.
   */
  final void stopTableRefresh(GuiCommand cmd) {
    CoreApplication.getInstance().getFilter().setActive(false);
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null)
      table.getSwipeRefreshLayout().setRefreshing(false);
  }

  /**
   * Only a startupPosition of exactly 1 enables swipe refresh. Any other value leaves the layout
   * unchanged.
   */
  final void enableTableRefresh(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (cmd.startupPosition == 1 && ctrl instanceof TableControl) {
      ((TableControl) ctrl).getSwipeRefreshLayout().setMagicEnabled(true);
      ((TableControl) ctrl).getSwipeRefreshLayout().setEnabled(true);
    }
  }

  final void scrollTableToTop(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      GuiUtils.getTableData(table).scrollToTop();
    }
  }

  final void scrollTableToBottom(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      GuiUtils.getTableData(table).scrollToBottom();
    }
  }

  final void setTableFlag(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    table.refreshFlag = cmd.autoSize;
  }

  final void setBottomPositionInterval(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    table.refreshIndex = cmd.startupPosition;
  }

  public void hotTrack(GuiCommand cmd) {
    EventHub.logDebug("hotTrack - Not Implemented Yet");
  }

  /**
   * The menu's host control is found either through the MenuItemStore item that matches the
   * command's attributes and menu type, or directly from a ControlHandle parent. The work then
   * goes to the six-argument createMenuItem with enabled set to true and formMode as the line. If
   * no host is found, nothing is created.
   */
  public void createMenuItem(GuiCommand command) {
    Object target = null;
    Control ctrl = (Control) command.target;
    if (command.parentObject instanceof MenuItemStore) {
      ControlHandle control = ((MenuItemStore) command.parentObject).getItem((ControlAttributes) command.target, command.menuType);
      SystemUtils.requireTrue(control != null);
      target = ControlRegistry.getInstance().getFirst(control);
    } else if (command.parentObject instanceof ControlHandle) {
      target = ControlRegistry.getInstance().getFirst(command.parentObject);
    } else {
      SystemUtils.requireTrue(false);
    }
    if (target != null) {
      createMenuItem(command.menuManager, target, command.menuType, true, command.formMode, ctrl);
    }
  }

  public void setAllowDrop(GuiCommand command) {
    EventHub.logWarning("setAllowDrop - Not Implemented Yet");
  }

  public void setAllowDrag(GuiCommand command) {
    EventHub.logWarning("setAllowDrag - Not Implemented Yet");
  }

  public void setDataForDrag(GuiCommand command) {
    EventHub.logWarning("setDataForDrag - Not Implemented Yet");
  }

  public void performDragDrop(GuiCommand command) {
    EventHub.logWarning("performDragDrop - Not Implemented Yet");
  }

  /**
   * Check if control could be dropped
   *
   * @param command
   * @return
   */
  public boolean canDrop(GuiCommand command) {
    return true;
  }

  /**
   * Check if control could be dragged
   *
   * @param command
   * @return
   */
  public boolean canDrag(GuiCommand command) {
    // The parent object is checked first and the target second; with neither, the answer is false.
    // Because this class's isDisplayable returns false, the result is false unless a subclass
    // overrides it.
    if (command.parentObject != null) {
      return (isDisplayable(command.parentObject));
    }
    if (command.target != null) {
      return (isDisplayable(command.target));
    }
    return false;
  }

  public void linesAtRoot(GuiCommand cmd) {
    EventHub.logDebug("linesAtRoot - Not Implemented Yet");
  }

  public void orderMgSplitterContainerChildren(GuiCommand cmd) {
    EventHub.logDebug("orderMgSplitterContainerChildren - Not Implemented Yet");
  }

  public void setCollapsedImageIdx(GuiCommand cmd) {
    EventHub.logDebug("setCollapsedImageIdx - Not Implemented Yet");
  }

  public void setExpandedImageIdx(GuiCommand cmd) {
    EventHub.logDebug("setExpandedImageIdx - Not Implemented Yet");
  }

  public void setHorizontalPlacement(GuiCommand cmd) {
    EventHub.logDebug("setHorizontalPlacement - Not Implemented Yet");
  }

  /**
   * The index array from PROP_SET_IMAGE_LIST_INDEXES is applied only to tab controls.
   */
  public void setImageListIndexes(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof MgTabControl) {
      ((MgTabControl) ctrl).setImageListIndexes(cmd.indexes);
    }
  }

  public void setParkedCollapsedImageIdx(GuiCommand cmd) {
    EventHub.logDebug("setParkedCollapsedImageIdx - Not Implemented Yet");
  }

  public void setParkedImageIdx(GuiCommand cmd) {
    EventHub.logDebug("setParkedImageIdx - Not Implemented Yet");
  }

  public void allowUpdate(GuiCommand cmd) {
    EventHub.logDebug("allowUpdate - Not Implemented Yet");
  }

  public void setBoundsRect(GuiCommand guiCommand) {}

  public void setTabSizeMode(GuiCommand cmd) {
    EventHub.logDebug("setTabSizeMode - Not supported in the CF");
  }

  public void setVerticalPlacement(GuiCommand cmd) {
    EventHub.logDebug("setVerticalPlacement - Not Implemented Yet");
  }

  public void showTmpEditor(GuiCommand cmd) {
    EventHub.logDebug("showTmpEditor - Not Implemented Yet");
  }

  public void activateKeyboardLayout(GuiCommand cmd) {
    EventHub.logDebug("activateKeyboardLayout - Not Implemented Yet");
  }

  public void setAlignment(GuiCommand cmd) {
    EventHub.logDebug("setAlignment - Not Implemented Yet");
  }

  public void setBullet(GuiCommand cmd) {
    EventHub.logDebug("setBullet - Not Implemented Yet");
  }

  public void setIndent(GuiCommand cmd) {
    EventHub.logDebug("setIndent - Not Implemented Yet");
  }

  public void setUnindent(GuiCommand cmd) {
    EventHub.logDebug("setUnindent - Not Implemented Yet");
  }

  /**
   * Creates a command and puts it into the queue
   *
   * @param opCode
   * @param t
   * @param key
   * @param value
   * @return
   */
  public GuiCommand createCommand(FormOperation opCode, Object t, int key, int value) {
    // prepareTarget runs before the command is built, so a subclass can prepare the target first.
    prepareTarget(t);
    GuiCommand command = new GuiCommand(this, t, opCode);
    command.formMode = key;
    // The integer goes to the field its handler reads: count for gradient style and window state,
    // width and height for the minimum sizes, selectionMode for selection mode, and
    // startupPosition for everything else. For example, PROP_SET_MIN_HEIGHT with 40 sets height to
    // 40, which setMinHeight reads.
    switch (opCode) {
      case PROP_SET_GRADIENT_STYLE:
      case SET_WINDOW_STATE:
        command.count = value;
        break;
      case PROP_SET_MIN_WIDTH:
        command.width = value;
        break;
      case PROP_SET_MIN_HEIGHT:
        command.height = value;
        break;
      case PROP_SET_SELECTION_MODE:
        command.selectionMode = SelectionMode.fromValue(value);
        break;
      default:
        command.startupPosition = value;
        break;
    }
    enqueueCommand(command);
    // The returned command is already in the queue.
    return command;
  }

  public void setMinSize(View v, int m, boolean b, boolean b2) {
    EventHub.logDebug("setMinSize - Not Implemented Yet");
  }

  public void createForm(Control formControl, boolean initFirst, boolean addHeader) {
    EventHub.logInfo("Creating form");
    // A null formControl fails both instanceof tests, so both flags are false and no lower panel
    // is added.
    boolean ignoreSysColor = formControl instanceof GuiForm && ((GuiForm) formControl).getProperties().isIgnoreSysColor();
    boolean addSizeGrip = formControl instanceof GuiForm && ((GuiForm) formControl).getProperties().isAddSizeGrip();
    boolean addLowerPanel = addSizeGrip || ignoreSysColor;
    MyForm form = new MyForm(CoreApplication.getInstance().currentActivity, addLowerPanel);
    // set form as active 'content view'
    if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
      // The new form becomes the window's content when either flag is set or the window has no
      // form yet. Only in that case is initFirst recorded.
      if (ignoreSysColor
          || addSizeGrip
          || ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm() == null) {
        ((EmptyWindow) CoreApplication.getInstance().currentActivity).setForm(form);
        form.setInitFirst(initFirst);
      }
    }
    form.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    form.initLayout();
    form.setFocusable(true);
    form.setFocusableInTouchMode(true);
    ArrayList<MyForm> g_Forms = CoreApplication.getInstance().g_Forms;
    // The index is updated before the form is added, so it always points at the new form. A first
    // call creates the list with index 0. Later calls add 1, but fall back to 0 when the list is
    // empty. For example, a list of two forms with index 1 gets index 2 and the new form lands at
    // position 2.
    if (g_Forms == null) {
      g_Forms = new ArrayList<MyForm>();
      CoreApplication.getInstance().g_Forms = g_Forms;
      CoreApplication.getInstance().g_FormNumber = 0;
    } else {
      CoreApplication.getInstance().g_FormNumber++;
      if (CoreApplication.getInstance().g_Forms.size() == 0)
        CoreApplication.getInstance().g_FormNumber = 0;
    }
    GuiUtils.initForm(form);
    // The registry link lets commands that target formControl find this MyForm.
    if (formControl != null) // a form without a frame or subform control is attached by its logical form
      ControlRegistry.getInstance().attach(formControl, form);
    ControlEventHandler.getInstance().attachListeners(form);

    // The wrapper is built with the form and not stored here.
    new EditControlWrapper(form);

    g_Forms.add(form);
    EventHub.logInfo("Form created");
  }

  public void createMenuItem(MenuManager menuManager, Object control, MenuStyle menuType, boolean enabled,
      int line, Control form) {
    EventHub.logWarning("createMenuItem - Not Implemented Yet");
  }

  public void createToolbar(GuiCommand cmd) {
    EventHub.logDebug("createToolbar - Not Implemented Yet");
  }

  /**
   * The image is prepared first. A View's current pixel size is then passed to loadBitmap along
   * with the layout style. A ViewControl gets no bitmap, so setBackgroundImage works from fileName
   * alone. count holds the ImageStyle code.
   */
  public void loadBackgroundImage(GuiCommand cmd, Boolean isMobile) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    ImageStyle imageLayout = ImageStyle.fromValue(cmd.count);
    GuiUtils.prepareImage(ctrl, null, cmd.fileName, imageLayout);
    Point2 size = new Point2(0, 0);
    if (ctrl instanceof View) {
      size.setX(((View) ctrl).getWidth());
      size.setY(((View) ctrl).getHeight());
      setBackgroundImage(cmd, isMobile, // a view not laid out yet takes the image unscaled
          GuiUtils.loadBitmap(cmd.fileName, size.getX(), size.getY(), imageLayout, true));
    } else if (ctrl instanceof ViewControl) {
      setBackgroundImage(cmd, isMobile, null);
    }
  }

  /**
   * isMobile is unboxed, so it must not be null. The control must be a ViewControl or a View for
   * anything to happen.
   */
  public void setBackgroundImage(GuiCommand cmd, Boolean isMobile, BitmapDrawable bitmap) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    ImageStyle imageLayout = ImageStyle.fromValue(cmd.count);
    if (ctrl instanceof ViewControl | ctrl instanceof View) {
      GuiUtils.setBackgroundImage(bitmap, cmd.fileName, isMobile.booleanValue(), ctrl, imageLayout);
    }
  }

  /**
   * A command with only an operation, no target and no data. prepareTarget is not called here.
   */
  public void queueCommand(FormOperation operation) {
    enqueueCommand(new GuiCommand(this, operation));
  }

  public void queueCommand(FormOperation opCode, ControlHandle w, MenuManager menuManager,
                           Object obj) {
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.menuManager = menuManager;
    // obj is either a Boolean, which goes to autoSize, or a String, which goes to name. Any other
    // type fails the cast.
    if (obj instanceof Boolean) {
      cmd.autoSize = (Boolean) obj;
    } else {
      cmd.name = (String) obj;
    }
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object t) {
    prepareTarget(t);
    enqueueCommand(new GuiCommand(this, t, opCode));
  }

  public void queueCommand(FormOperation opCode, Object t, int key, int start, int line, int end) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, opCode);
    cmd.formMode = key;
    // Only these three operations accept the start, line and end triple. selectText, for instance,
    // reads start from startupPosition and end from alignment. Any other operation reaches
    // requireTrue(false) and is still enqueued.
    switch (opCode) {
      case SELECT_TEXT:
      case CREATE_TREE_NODE:
      case MOVE_TREE_NODE:
        cmd.startupPosition = start;
        cmd.line = line;
        cmd.alignment = end;
        break;
      default:
        SystemUtils.requireTrue(false);
        break;
    }
    enqueueCommand(cmd);
  }

  /**
   * Carries bounds for applyLayoutBounds. Pass -999999 for any side that should stay unchanged.
   */
  public void queueCommand(FormOperation opCode, Object t, int key, int left, int top, int width,
      int height, boolean autoSize, boolean secondaryFlag) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, opCode);
    cmd.formMode = key;
    cmd.autoSize = autoSize;
    cmd.secondaryFlag = secondaryFlag;
    cmd.x_left = left;
    cmd.y_top = top;
    cmd.width = width;
    cmd.height = height;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object t, int key, Object value) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, opCode);
    cmd.formMode = key;
    switch (opCode) {
      case SET_ALIGNMENT:
      case PROP_SET_CHECK_BOX_CHECKED:
      case PROP_SET_STARTUP_POSITION:
        // The same field takes a CheckState, a WindowPosition or a plain Integer, each converted
        // to an int. For example, setCompoundChecked turns it back with CheckState.fromInt.
        if (value instanceof CheckState) {
          cmd.startupPosition = ((CheckState) value).toInt();
        } else if (value instanceof WindowPosition) {
          cmd.startupPosition = ((WindowPosition) value).getCode();
        } else {
          cmd.startupPosition = (Integer) value;
        }
        break;
      case PROP_SET_FORM_BORDER_STYLE:
        cmd.count = (((BorderStyle) value).getCode());
        break;
      case PROP_SET_ROW_HIGHLIGHT_FGCOLOR:
      case PROP_SET_ROW_HIGHLIGHT_BGCOLOR:
      case PROP_SET_FOREGROUND_COLOR:
      case PROP_SET_ALTENATING_COLOR:
      case PROP_SET_TITLE_BAR_COLOR_BACKGROUND:
      case PROP_SET_TITLE_BAR_COLOR_FOREGROUND:
      case PROP_SET_BORDER_COLOR:
      case PROP_SET_BORDER_FOCUS_COLOR:
      case PROP_SET_TITLE_COLOR_BGCOLOR:
      case PROP_SET_TITLE_COLOR_FGCOLOR:
      case PROP_SET_HINT_COLOR:
        cmd.foreground = (MgColor) value;
        break;
      case PROP_SET_IMAGE_LIST_INDEXES:
        cmd.indexes = (int[]) value;
        break;
      case SET_FRAMES_WIDTH:
      case SET_FRAMES_HEIGHT:
      case RESTORE_COLUMNS:
        cmd.columns = (ArrayList) value;
        break;
      case REORDER_COLUMNS:
        cmd.items = (ArrayList) value;
        break;
      case PROP_SET_CORNER_RADIUS:
      case PROP_SET_BORDER_WIDTH:
      case PROP_USE_PICKER:
      case PROP_USE_EDITDIALOG:
      case PROP_SWIPE_REFRESH:
        cmd.startupPosition = (Integer) value;
        break;
      case PROP_SET_KEYBOARD:
      case PROP_SET_RETURN_KEY:
      case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS:
        cmd.name = (String)value;
        break;
      // Any other operation carries only its target and line; value is dropped.
      default:
        break;
    }
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation operation, Object t, int m, Object x, Object obj) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, operation);
    cmd.formMode = m;
    switch (operation) {
      case PROP_SET_GRADIENT_COLOR:
        cmd.foreground = (MgColor) x;
        cmd.background = (MgColor) obj;
        break;
      case INSERT_ROWS:
      case REMOVE_ROWS:
        cmd.startupPosition = (Integer) x;
        cmd.alignment = (Integer) obj;
        break;
      // The checked state uses both slots: startupPosition gets the integer and autoSize the
      // boolean.
      case PROP_SET_CHECKED:
        cmd.formMode = m;
        cmd.startupPosition = (Integer) x;
        cmd.autoSize = (Boolean) obj;
        break;
      case PROP_SET_SELECTION:
        // For a selection, name gets the first value as text. setSelection parses that text with
        // parseIntArray, and indexes gets the int array.
        cmd.name = x.toString();
        cmd.indexes = (int[]) obj;
        break;
      case PROP_SET_BACKGOUND_COLOR:
        cmd.foreground = (MgColor) x;
        cmd.startupPosition = (Integer) obj;
        break;
      case PROP_SET_FONT:
        cmd.font = (Font) x;
        cmd.startupPosition = (Integer) obj;
        break;
      default:
        break;
    }
    enqueueCommand(cmd);
  }

  /**
   * Used for padding and margins. The two values travel as MgColor in foreground and background,
   * and coordinatesMode becomes the unit in startupPosition.
   */
  public void queueCommand(FormOperation opCode, Object w, int key, Object value1, Object value2,
                            int coordinatesMode) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.formMode = key;
    cmd.foreground = (MgColor) value1;
    cmd.background = (MgColor) value2;
    cmd.startupPosition = coordinatesMode;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object w, int formType, String str, int dataType) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.formMode = formType;
    // File-based image operations store the string as fileName. Drag and image-data operations
    // store it as name. Both keep dataType in count. Every other operation keeps only name.
    switch (opCode) {
      case PROP_SET_ICON_FILE_NAME:
      case PROP_SET_WALLPAPER:
      case PROP_SET_IMAGE_FILE_NAME:
      case PROP_SET_IMAGE_LIST:
      case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME:
        cmd.fileName = str;
        cmd.count = dataType;
        break;
      case SETDATA_FOR_DRAG:
      case PROP_SET_IMAGE_DATA: // sending imagealias as a string
        cmd.name = str;
        cmd.count = dataType;
        break;

      default:
        cmd.name = str;
        break;
    }
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object t, int key, String str0, String str1) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, opCode);
    cmd.formMode = key;
    cmd.name = str0;
    cmd.pureValueText = str1;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object t, int key, boolean isEnabled){
    // secondaryFlag defaults to false.
    queueCommand(opCode, t, key, isEnabled,false);
  }

  public void queueCommand(FormOperation operation, Object t, int m, boolean paramBool1,
      boolean paramBool2) {
    prepareTarget(t);
    GuiCommand cmd = new GuiCommand(this, t, operation);
    cmd.autoSize = paramBool1;
    cmd.secondaryFlag = paramBool2;
    // For the sort mark and the timers, the integer goes to startupPosition and formMode keeps its
    // default. For example, changeColumnSortMark reads the column from startupPosition and the
    // mark from autoSize. All other operations take it as the line.
    switch (operation) {
      case CHANGE_COLUMN_SORT_MARK:
      case START_TIMER:
      case STOP_TIMER:
        cmd.startupPosition = m;
        break;
      default:
        cmd.formMode = m;
        break;
    }
    enqueueCommand(cmd);
  }

  /**
   * Raw image bytes go to imageData and location goes to count. setBackgroundImageFromData decodes
   * them.
   */
  public void queueCommand(FormOperation opCode, Object w, int formType, byte[] byteArr, int location) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.formMode = formType;
    cmd.imageData = byteArr;
    cmd.count = location;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object w, int m, String[] strArr) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.stringItems = strArr;
    cmd.formMode = m;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object t, Object form, MenuStyle menuType,
                            MenuItemStore menuContainer, boolean b, boolean c) {
    // The line is fixed at -1, and prepareTarget is not called for menu commands.
    GuiCommand cmd = new GuiCommand(this, t, form, opCode);
    cmd.menu = menuContainer;
    cmd.menuType = menuType;
    cmd.autoSize = b;
    cmd.formMode = -1;
    cmd.secondaryFlag = c;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object parentObject, Object w, int line, int m, int count) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, parentObject, w, opCode);
    cmd.formMode = m;
    // For the default button, parent and target are kept as given. Other operations store line and
    // count.
    switch (opCode) {
      case PROP_SET_DEFAULT_BUTTON:
        cmd.parentObject = parentObject;
        cmd.target = w;
        break;
      default:
        cmd.line = line;
        cmd.count = count;
        break;
    }
    enqueueCommand(cmd);
  }

  /**
   * Carries everything createControl passes on to GuiUtils.createControl. count takes the control
   * kind number, startupPosition the row count, autoSize the editable flag and secondaryFlag the
   * insert flag.
   */
  public void queueCommand(FormOperation opCode, Object t, Object w, int m, int j, ArrayList values,
      ArrayList extInfo, int numRows, boolean isEditable, boolean canInsert, int alignment, Type type,
      int valueType, Object selectValues) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, t, w, opCode);
    cmd.formMode = m;
    cmd.count = j;
    cmd.values = values;
    cmd.entries = extInfo;
    cmd.startupPosition = numRows;
    cmd.autoSize = isEditable;
    cmd.secondaryFlag = canInsert;
    cmd.itemType = type;
    cmd.alignment = alignment;
    cmd.valueType = valueType;
    cmd.data = selectValues;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object w, boolean b) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.autoSize = b;
    enqueueCommand(cmd);
  }

  public void queueCommand(FormOperation opCode, Object w, boolean b, String str, int location) {
    prepareTarget(w);
    GuiCommand cmd = new GuiCommand(this, w, opCode);
    cmd.autoSize = b;
    cmd.name = str;
    cmd.alignment = location;
    enqueueCommand(cmd);
  }

  /**
   * Called from most queueing overloads before the command is built. Here it does nothing.
   */
  public void prepareTarget(Object t) {
  }

  /**
   * Returning false here makes setSelection apply the combo's selection itself.
   */
  protected boolean applyStyleProperty(GuiCommand cmd, View view) {
    return false;
  }

  /**
   * autoSize means read-only. A ViewControl becomes non-clickable, and an MgTextBox passes the
   * flag to setStateFlag.
   */
  public void setReadOnly(GuiCommand guiCommand) {
    Object ctrl = ControlRegistry.getInstance().get(guiCommand.target, guiCommand.formMode);
    if (ctrl instanceof ViewControl) {
      ((ViewControl)ctrl).setClickable(!guiCommand.autoSize);
    }
    else if(ctrl instanceof MgTextBox){
      GuiUtils.setStateFlag(((MgTextBox)ctrl),guiCommand.autoSize);
    }
  }

  public void setMaxLength(GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof MgTextBox) {
      int max = cmd.startupPosition;
      // setFilters replaces the whole filter array, so any earlier input filters on the box are
      // dropped. Only the length limit from startupPosition remains.
      InputFilter filterArray[] = new InputFilter[1];
      filterArray[0] = new InputFilter.LengthFilter(max);
      ((MgTextBox) guiObj).setFilters(filterArray);
      // The default input flags are reapplied only when the box's data type has no custom input.
      if (! DataTypeUtils.hasCustomInput(DataTypeUtils.getDataType((MgTextBox) guiObj))) {
        // apply MgTextBox default input flags
        GuiUtils.applyTextInputFlags (((MgTextBox) guiObj));
      }
    }
  }

  public void setKeyboardType(GuiCommand cmd) {
    Object guiObj = null;
    guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    String keyb = "default";
    int type = cmd.startupPosition;
    if (guiObj != null) {
      // Types 8, 9 and 15 switch the keyboard to "ime_force_off", and every other type keeps
      // "default".
      if (type == 8 || type == 9 || type == 15) {
        keyb = "ime_force_off";
      }
      if (guiObj instanceof MgTextBox) {
        // don't override a keyboard type that was already set
        MgTextBox textBox = (MgTextBox) guiObj;
        // A keyboard type the box already reports as set, for example by setKeyboard, is kept. A
        // TextBoxBorder is overwritten only while its type is empty or "default".
        if (!textBox.getIsKeyboardTypeSet()) {
          GuiUtils.setKeyboardType(textBox,keyb);
        }
      }
      else if(guiObj instanceof TextBoxBorder){
        TextBoxBorder textBox = (TextBoxBorder) guiObj;
        if(textBox.getKeyboardType().equalsIgnoreCase("") || textBox.getKeyboardType().equalsIgnoreCase("default")){
          textBox.setKeyboardType(keyb);
        }
      }
    }
  }

  /**
   * autoSize holds the autocorrect flag. An MgTextBox routes it through setImeAction.
   */
  public void setAutoCorrect(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof MgTextBox) {
      GuiUtils.setImeAction(((MgTextBox) ctrl),cmd.autoSize);
    }
    else if(ctrl instanceof ViewControl ){
      ((ViewControl)ctrl).setAutoCorrect(cmd.autoSize);
    }
  }

  public void setTextAlignment(GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj != null) {
      // The alignment code in startupPosition is converted per control by GuiUtils.getAlignment
      // before it is applied. A radio panel stores the result as its horizontal content alignment.
      Alignment alignment = Alignment.fromCode(cmd.startupPosition);
      if (guiObj instanceof MgLinkLabel || guiObj instanceof MgLabel || guiObj instanceof MgButton
          || guiObj instanceof ViewControl || guiObj instanceof MgTextBox) {
        Alignment android = GuiUtils.getAlignment(guiObj, alignment);
        GuiUtils.setAlignment(guiObj, android);
      }
      if (guiObj instanceof MgCheckBox || guiObj instanceof ColoredSwitch
          || guiObj instanceof MgTwoStateButton) {
        Alignment android = GuiUtils.getAlignment(guiObj, alignment);
        GuiUtils.setAlignment(guiObj, android);
      }
      if (guiObj instanceof MgRadioPanel) {
        Alignment android = GuiUtils.getAlignment(guiObj, alignment);
        ((MgRadioPanel) guiObj).setHorizontalContentAlignment(android);
      }
    }
  }

  public void setBackgroundImageFromData(GuiCommand cmd) {
    // Decodes the bytes from imageData and shows them as a background with isMobile false.
    BitmapDrawable coveredBitmap = GuiUtils.decodeBitmapDrawable(cmd.imageData);
    setBackgroundImage(cmd, false, coveredBitmap);

  }

  public void setRequired(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // The required flag is also stored in selectAllOnFocus, which setKeyboard and
    // setKeyboardAllowSuggestions read later.
    if (ctrl instanceof MgTextBox) {
      ((MgTextBox) ctrl).selectAllOnFocus = cmd.autoSize;
      GuiUtils.setRequired(((MgTextBox) ctrl), cmd.autoSize);
    } else if (ctrl instanceof ViewControl) {
      ((ViewControl) ctrl).setRequired(cmd.autoSize);
    }
  }

  public void allowLayout(GuiCommand guiCommand) {}

  public void setLineText(GuiCommand cmd) {}

  public void allowResize(GuiCommand guiCommand) {}

  public void skipRefresh(GuiCommand guiCommand) {}

  public void layoutCommand(GuiCommand guiCommand) {}

  public void openForm(GuiCommand cmd) {
    EventHub.logInfo("Opening form :" + cmd.name);
    // The form must be registered and must live in an EmptyWindow. The open mode comes from
    // alignment, which the overload that takes a boolean, a string and a location fills.
    MyForm form = (MyForm) ControlRegistry.getInstance().getFirst(cmd.target);
    EmptyWindow currentWindow = (EmptyWindow) form.getContext();
    CoreApplication.getInstance().g_openForms++;
    currentWindow.setOpenMode(cmd.alignment);
    currentWindow.showForm();
    EventHub.logInfo("Form " + cmd.name + " opened");
    // A form already marked initialized, as closeForm does, has its window finished right after it
    // is shown.
    if (form.initialized) {
      ((EmptyWindow) form.getContext()).finish();
    }
  }

  public void setRowHeight(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      GuiUtils.getTableData(table).setRowHeight(cmd.startupPosition);
    }
  }

  public void  setTableRowStyle(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      TableControlData data = GuiUtils.getTableData(table);
      data.setRowStyle(cmd.startupPosition);
    }
  }

  /**
   * The column comes from startupPosition and the mark direction from autoSize, both filled by the
   * two-boolean queueCommand overload.
   */
  public void changeColumnSortMark(GuiCommand cmd) {

    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      TableControlData tableData = GuiUtils.getTableData(table);
      tableData.setColumnSortMark(cmd.startupPosition, cmd.autoSize);
    }
  }

  public void setRowHighlightFgColor(GuiCommand cmd) {

    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof TableControl) {
      TableControlData tableData = GuiUtils.getTableData((TableControl) guiObj);
      tableData.setHighlightColor(cmd.foreground);
    }
  }

  public void setRowHighlightBgColor(GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof TableControl) {
      TableControlData tableData = GuiUtils.getTableData((TableControl) guiObj);
      tableData.setBackgroundColor(cmd.foreground);
    }
  }

  public void setTableAlternateColor(GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof TableControl) {
      TableControlData tableData = GuiUtils.getTableData((TableControl) guiObj);
      tableData.setAlternateColor(cmd.foreground);
    }
  }

  /**
   * Only tables are accepted; any other control reaches requireTrue(false).
   */
  public void setSelectionMode(GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof TableControl) {
      TableControlData tableData = GuiUtils.getTableData((TableControl) guiObj);
      tableData.setSelectionMode(cmd.startupPosition);
    } else {
      SystemUtils.requireTrue(false);
    }
  }

  public void refreshTable(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      GuiUtils.getTableData(table).refreshPage();
    }
  }

  public void setTableEditable (GuiCommand cmd){
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, 0);
    if (ctrl instanceof TableControl) {
      TableControlData data = GuiUtils.getTableData((TableControl) ctrl);
      data.setEditable(cmd.autoSize);
    }
  }

  public void setTableHorizontalScroll(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    TableControlData tableData = GuiUtils.getTableData(table);
    tableData.setHorizontalScroll(cmd.startupPosition);
  }

  public void setTableVerticalScroll(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    TableControlData tableData = GuiUtils.getTableData(table);
    tableData.setVerticalScroll(cmd.startupPosition);
  }

  public void setTableLayout(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    GuiUtils.getTableData(table).setLayoutMode(cmd.startupPosition);
    GuiControlData controlData = ((GuiControlData) table.getTag());
    // Layout info already stored on the table is applied again under the new layout mode.
    if (controlData.getTableLayoutInfo() != null) {
      GuiUtils.setTableLayoutInfo(table, controlData.getTableLayoutInfo(), true);
    }
  }

  public void setTableAutoSize (GuiCommand cmd) {
    TableControl tableCtrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (tableCtrl != null) {
      TableControlData tableData = GuiUtils.getTableData(tableCtrl);
      // Auto size is supported only by a SwipeTableManager; other table data is rejected by
      // requireTrue.
      SystemUtils.requireTrue(tableData instanceof SwipeTableManager);
      ((SwipeTableManager)tableData).setAutoSize(cmd.autoSize);
    }
  }

  public void setChangeColor(GuiCommand cmd) {
    EventHub.logDebug("setChangeColor - Not Implemented Yet");
  }

  public void setChangeFont(GuiCommand cmd) {
    EventHub.logDebug("setChangeFont - Not Implemented Yet");
  }

  /**
   * The ViewControl's container must be a ValueViewBase, which gets the value from
   * startupPosition.
   */
  public void setPlacement(GuiCommand cmd) {
    ((ValueViewBase) ((ViewControl) ControlRegistry.getInstance().getFirst(cmd.target)).getContainer())
        .setValue(cmd.startupPosition);
  }

  public void setImageList(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);

    // count carries the image alignment for button-like controls, and fileName carries the image
    // used to set a tab control's ratio. In every case the background image is then loaded with
    // isMobile true.
    if (ctrl instanceof MgButton || ctrl instanceof CheckableBorderControl || ctrl instanceof MgTwoStateButton || ctrl instanceof MgRadioPanel) {
      applyAlignment(ctrl, cmd.count /* imageAlignment */);
    } else if (ctrl instanceof MgTabControl) {
      applyTabRatio(ctrl, cmd.fileName);
    }
    loadBackgroundImage(cmd, true);
  }

  public void setSelection(GuiCommand cmd) {
		Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
		// name holds the selected indexes as text, and only the first parsed value is used. The
		// list must therefore hold at least one number.
		if (ctrl instanceof MgComboBox) { // for Combo, the name holds the selected indexes
			// The applyStyleProperty hook may handle the combo itself. Only when it returns false
			// is the index applied here.
			if (!applyStyleProperty(cmd, ((MgComboBox) ctrl))) {
				int[] frmData = SystemUtils.parseIntArray(cmd.name);
				GuiUtils.setSelectedIndex((MgComboBox) ctrl, frmData[0]);
			}
		}
		else if (ctrl instanceof MgTabControl) { // for Tab, the name holds the selected tab indexes
			GuiUtils.setCurrentTab(SystemUtils.parseIntArray(cmd.name)[0], (MgTabControl) ctrl);
		}
		else if (ctrl instanceof MgRadioPanel) {
			((MgRadioPanel) ctrl).setSelectedSegmentIndex(SystemUtils.parseIntArray(cmd.name)[0]);
		}
		else if (ctrl instanceof ComboBoxControl) {
			int[] frmData = SystemUtils.parseIntArray(cmd.name);
			((ComboBoxControl)ctrl).setSelectedIndex(frmData[0]);
		}
  }

  /**
   * A null item array leaves the control unchanged. Other controls must be Views for setItems.
   */
  public void setItemsList(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (cmd.stringItems != null) {
      if (ctrl instanceof MgRadioPanel) {
        // image without text: property 676 is set and property 303 is not
        if (((ComboRichEditor) cmd.target).getProperty(303) == null
            && ((ComboRichEditor) cmd.target).getProperty(676) != null) {
          ((MgRadioPanel) ctrl).setIsImageButtonWithoutText(true);
        }
        GuiUtils.setItems((View) ctrl, cmd.stringItems);
      } else if (ctrl instanceof ComboBoxControl) {
        ((ComboBoxControl) ctrl).setItems(cmd.stringItems);
      } else {
        GuiUtils.setItems((View) ctrl, cmd.stringItems);
      }
    }
  }

  /**
   * The origin comes from the view's current rectangle when that value is positive, and from the
   * command otherwise. Width and height always come from the command. For example, a left edge of
   * 0 with x_left 15 gives 15, while a left edge of 20 gives 20. The host's tag must be a
   * GuiControlData.
   */
  public void createPlacementLayout(GuiCommand cmd) {
    View hostView = (View) ControlRegistry.getInstance().getFirst(cmd.target);
    Rect boundsRect = GuiUtils.getBoundsRect(hostView);
    Bounds bounds = new Bounds(boundsRect.left > 0 ? boundsRect.left : cmd.x_left,
        boundsRect.top > 0 ? boundsRect.top : cmd.y_top, cmd.width, cmd.height);
    GuiControlData data = (GuiControlData) hostView.getTag();
    data.setHitTester(new ViewHitTester(hostView, bounds.toRect(), cmd.autoSize));

    if (!(hostView instanceof MyForm)) {
      // pass bounds on to the sub-controls of a subform or tab
      if (hostView instanceof Subform) {
        Subform subform = (Subform) hostView;
        // A size-locked subform is unlocked and laid out again so it picks up the new bounds.
        if (subform.sizeLocked) {
          // unlock size and request layout
          subform.sizeLocked = false;
          subform.detachAndRelayout();
        }
      } else if (hostView instanceof MgTabControl) {
        MgTabControl tabCtrl = (MgTabControl) hostView;
        ArrayList<TabPage> tabPages = tabCtrl.getTabPages();
        // Every page of a tab control gets its own hit tester with the same rectangle and the flag
        // false.
        for (TabPage tabPage : tabPages) { // for each page
          data = (GuiControlData) tabPage.getTag();
          data.setHitTester(new ViewHitTester(tabPage, bounds.toRect(), /* page bounds are already relative */
          false));
        }
      }
    }
  }

  public void setCompoundChecked(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // The checked state is decoded from the CheckState code in startupPosition. A ViewControl here
    // must be a CheckableBorderControl: its model is updated and its row view is checked as well.
    boolean checked = GuiUtils.isChecked(CheckState.fromInt(cmd.startupPosition));
    View view;
    if (ctrl instanceof View) {
      view = (View) ctrl;
    } else if (ctrl instanceof ViewControl) {
      ((CheckableBorderControl) ctrl).setChecked(checked);
      view = ((CheckableBorderControl) ctrl).findRowView();
    } else {
      view = null;
    }
    if (view != null) {
      // The resolved view must be a CompoundButton.
      SystemUtils.requireTrue(view instanceof CompoundButton);
      GuiUtils.setChecked((CompoundButton) view, checked);
    }
  }

  public void skipLayout(GuiCommand guiCommand) {}

  public void setEnabled(GuiCommand cmd) {
    // Every control registered for the target at this line is enabled or disabled, not only the
    // first. A null list leaves everything unchanged.
    ArrayList<Object> ctrls = ControlRegistry.getInstance().getList(cmd.target, cmd.formMode);
    if (ctrls != null) {
      for (int i = 0; i < ctrls.size(); i++) {
        Object ctrl = ctrls.get(i);
        if (ctrl instanceof View) {
          GuiUtils.setEnabled(((View) ctrl), cmd.autoSize);
        } else if (ctrl instanceof ViewControl) {
          ((ViewControl) ctrl).setEnabled(cmd.autoSize);
        }
      }
    }
  }

  public void skipSetVisible(GuiCommand guiCommand) {}

  public void allowDraw(GuiCommand guiCommand) {}

  public void setVerticalAlignment(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    VerticalAlignment alignment = VerticalAlignment.fromValue(cmd.startupPosition);
    if (ctrl instanceof MgLinkLabel || ctrl instanceof MgButton || ctrl instanceof MgLabel || ctrl instanceof MgCheckBox
        || ctrl instanceof ColoredSwitch || ctrl instanceof ViewControl || ctrl instanceof MgTwoStateButton) {
      Alignment contentAlignment = GuiUtils.getVerticalAlignment(ctrl, alignment);
      GuiUtils.setAlignment(ctrl, contentAlignment);
      if (ctrl instanceof MgCheckBox || ctrl instanceof ColoredSwitch || ctrl instanceof MgTwoStateButton) {
        // Multi-line text is allowed unless the gravity is exactly vertical-center and left. For
        // example, 0x13 gives 16 and 3 and stays single-line, while 0x11 gives 16 and 1 and allows
        // several lines.
        int gravity = contentAlignment.toGravity();
        // allow several lines unless the text is centered vertically and aligned to the left
        if ((gravity & 0x70) != 16 || (gravity & 7) != 3) {
          ((CompoundButton) ctrl).setSingleLine(false);
        }
      }
    }
    if (ctrl instanceof MgTextBox) {
      Alignment contentAlignment = GuiUtils.getVerticalAlignment(ctrl, alignment);
      ((MgTextBox) ctrl).setGravity(contentAlignment.toGravity());
    }
    if (ctrl instanceof MgLabel) {
      Alignment contentAlignment = GuiUtils.getVerticalAlignment(ctrl, alignment);
      ((MgLabel) ctrl).setGravity(contentAlignment.toGravity());
      ((MgLabel) ctrl).setTag(R.id.ContentAlignment, contentAlignment);
    }
    if (ctrl instanceof MgRadioPanel) {
      Alignment contentAlignment = GuiUtils.getVerticalAlignment(ctrl, alignment);
      ((MgRadioPanel) ctrl).setVerticalContentAlignment(contentAlignment);
    }
  }

  /**
   * autoSize holds the visibility. A ViewControl stores it, and a View goes through
   * setViewVisible.
   */
  public void setVisible(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof ViewControl) {
      ((ViewControl) ctrl).setVisible(cmd.autoSize);
    } else if (ctrl instanceof View) {
      GuiUtils.setViewVisible((View) ctrl, cmd.autoSize);
    }
  }

  public void skipDraw(GuiCommand guiCommand) {}

  /**
   * autoSize holds the focusable flag, applied the same way as in setVisible.
   */
  public void setViewFocusable(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof ViewControl) {
      ((ViewControl) ctrl).setFocusable(cmd.autoSize);
    } else if (ctrl instanceof View) {
      GuiUtils.setFocusable((View) ctrl, cmd.autoSize);
    }
  }

  public void loadWebUrl(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // A null or empty address does nothing. A path that starts with "/" gets the configured
    // protocol, "://" and the server name in front of it.
    if (ctrl != null && ctrl instanceof MgWebBrowser && !StringUtils.isNullOrEmpty(cmd.name)) {
      StringBuilder builder = new StringBuilder();
      // a relative address is completed with the server address
      if (cmd.name.startsWith("/")) {
        builder.append(ServerConfig.getProtocol() + "://" + ServerConfig.getServerName());
      }
      StringBuilder url = builder.append(cmd.name);
      try {
        ((MgWebBrowser) ctrl).setTargetUrl(url.toString());
        // The target address is always stored, but it is loaded right away only when the page
        // reports it is ready.
        if (((MgWebBrowser) ctrl).isPageReady()) {
          ((MgWebBrowser) ctrl).loadUrl(((MgWebBrowser) ctrl).getTargetUrl());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setFocus(GuiCommand cmd) {
    ViewControl viewControl = null;
    int line = cmd.formMode >= 0 ? cmd.formMode : 0;
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, line);
    TableControlData tableData;
    View formView;
    View focusView;
    if (ctrl instanceof View) {
      formView = GuiUtils.getContainingForm((View) ctrl);
      // The form's existing focus is reset unless the target asked for local focus.
      if (!isLocalFocusTarget(cmd)) {
        BaseViewController.resetFocus((ViewGroup) formView);
      }
      focusView = (View) ctrl;
      tableData = null;
    } else if (ctrl instanceof ViewControl) {
      viewControl = (ViewControl) ctrl;
      BaseViewController manager = viewControl.getContainer();
      formView = GuiUtils.getContainingForm(manager.view);
      if (!viewControl.isLocalFocus()) {
        BaseViewController.resetFocus((ViewGroup) formView);
      }
      if (manager instanceof TableControlData) {
        tableData = (TableControlData) manager;
      } else {
        tableData = null;
      }
      // Inside a table the view comes from the table data, or from the EditControlWrapper when the
      // container is not table data. Elsewhere the row view is refreshed before it is focused.
      if (GuiUtils.isTableChild(viewControl.getForm())) {
        if (tableData != null) {
          focusView = tableData.getView(viewControl);
        } else {
          focusView = ((EditControlWrapper) manager).getView(viewControl);
        }
      } else {
        focusView = viewControl.findRowView();
        if (focusView != null) {
          viewControl.refreshView(focusView, true, true);
        }
      }
      // A text box edited inside a table takes over the "next pressed" state of the text box in
      // the focused cell.
      if (viewControl instanceof TextBoxBorder && !viewControl.isLocalFocus() && tableData != null
          && tableData.getFocusedCell() != null
          && tableData.getFocusedCell() instanceof TextBoxBorder) {
        MgTextBox box = (MgTextBox) ((TextBoxBorder) tableData.getFocusedCell()).findRowView();
        if (box != null && focusView != null) {
          ((MgTextBox) focusView).setNextPressed(box.getNextPressed());
        }
      }
    } else {
      tableData = null;
      focusView = null;
      formView = null;
      return;
    }
    // pass the 'next' state from the currently focused text box
    if (focusView instanceof MgTextBox && !(ctrl instanceof TextBoxBorder) && GuiUtils.getFocusedView() != null
        && GuiUtils.getFocusedView() instanceof MgTextBox) {
      ((MgTextBox) focusView).setNextPressed(((MgTextBox) GuiUtils.getFocusedView()).getNextPressed());
      ((MgTextBox) GuiUtils.getFocusedView()).setNextPressed(false);
    }
    // focusChanged is computed before the form's focused view is replaced, so it compares the old
    // view with the new one.
    boolean focusChanged = ((GuiControlData) formView.getTag()).getFocusedView() != focusView;
    if (focusView instanceof MgTextBox) {
      ((MgTextBox) focusView).focusChanged = focusChanged;
    }
    ((GuiControlData) formView.getTag()).setFocusedView(focusView);
    // A null focusView only happens on the ViewControl path, when no row view exists yet. There
    // the control is remembered by form and order so it can be focused later.
    if (focusView == null) {
      ((GuiControlData) formView.getTag()).setLastFocused(
          new ControlReference(viewControl.getForm(), viewControl.getOrder()));
    } else {
      Context baseContext;
      if (focusView instanceof MgTextBox) {
        // An MgTextBox's context is expected to be a TintContextWrapper, and the window behind it
        // is taken from its base context.
        baseContext = ((TintContextWrapper) focusView.getContext()).getBaseContext();
      } else {
        baseContext = focusView.getContext();
      }
      SystemUtils.requireTrue(focusView != null);
      // The previous control is notified before lastFocused is overwritten with the new reference.
      notifyPreviousFocus(formView);
      ((GuiControlData) formView.getTag()).setLastFocused(ControlRegistry.getInstance().getControlReference(focusView));
      if (tableData != null) {
        tableData.setShowGrid(false);
      }
      GuiUtils.focusView(focusView);
      if (baseContext instanceof EmptyWindow) {
        ((EmptyWindow) baseContext).controlFocused = true;
      }
    }
  }

  public void skipPaint(GuiCommand guiCommand) {}

  /**
   * The registered object must be a LineControl, whose pager gets the page index from
   * startupPosition.
   */
  public void setPageIndex(GuiCommand cmd) {
    ((LineControl) ControlRegistry.getInstance().get(cmd.target, cmd.formMode)).getPager()
        .setValue(cmd.startupPosition);
  }

  public void setViewBackgroundColor(GuiCommand guiCommand) {}

  /**
   * Applies the border style code from startupPosition. autoSize is then overwritten on the
   * command to show the border, except for CTRL_DIM_NO_BORDER, and handed to applyStyleProperty as
   * BORDER_VISIBLE. For example, CTRL_DIM_NO_BORDER ends with the border hidden.
   */
  public void setStyle3D(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl != null) {
      GuiUtils.setBorderType(ctrl, cmd.startupPosition);
    }
    if (ControlBorderStyle.fromCode(cmd.startupPosition) == ControlBorderStyle.CTRL_DIM_NO_BORDER) {
      cmd.autoSize = false;
      applyStyleProperty(cmd, ShapeProperty.BORDER_VISIBLE);
    } else {
      cmd.autoSize = true;
      applyStyleProperty(cmd, ShapeProperty.BORDER_VISIBLE);
    }
  }

  public void setImagesFromData(GuiCommand guiCommand) {}

  public void setPageWidth(GuiCommand guiCommand) {}

  /**
   * The height comes from createCommand's PROP_SET_MIN_HEIGHT case and goes to setMinSize.
   */
  public void setMinHeight(GuiCommand cmd) {
    setMinSize((View) ControlRegistry.getInstance().getFirst(cmd.target), cmd.height, true, false);
  }

  /**
   * This is called to set the exact control width (not min size)
   *
   * @param cmd
   */
  public void setMinWidth(GuiCommand cmd) {
    // The width comes from createCommand's PROP_SET_MIN_WIDTH case.
    setMinSize((View) ControlRegistry.getInstance().getFirst(cmd.target), cmd.width, true, true);
  }

  public void initQueue() {
    // Replaces the queue reference, so anything left in the old queue is no longer reachable from
    // here.
    commandQueue = new SyncQueue();
  }

  public void createToolbarItem(GuiCommand cmd) {
    EventHub.logDebug("createToolbarItem - Not Implemented Yet");
  }

  /**
   * Check if drag event could be thrown
   *
   * @param obj
   * @return
   */
  public boolean isDisplayable(Object obj) {
    return false;
  }

  public void setTableAllowDelete (GuiCommand cmd){
    TableControl ctrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if(ctrl != null) {
      TableControlData data = GuiUtils.getTableData(ctrl);
      // Row deletion is supported only by a SwipeTableManager.
      SystemUtils.requireTrue(data instanceof SwipeTableManager);
      ((SwipeTableManager) data).setAllowDelete(cmd.autoSize);
    }
  }

  public void setTableTopIndex(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(table != null);
    if (table != null) {
      // startupPosition holds the index of the row to place at the top.
      GuiUtils.getTableData(table).setTopIndex(cmd.startupPosition);
    }
  }

  /**
   * Set table shows grid lines flag
   *
   * @param cmd
   */
  public void setLineDivider(GuiCommand cmd) {
    TableControl ctrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(ctrl != null);
    if (ctrl != null) {
      TableControlData data = GuiUtils.getTableData(ctrl);
      data.setShowGrid(cmd.autoSize);
    }
  }

  public void invalidateTable(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(table != null);
    if (table != null) {
      GuiUtils.getTableData(table).invalidate();
    }
  }

  public void setSelectionIndex(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(table != null);
    if (table != null) {
      GuiUtils.getTableData(table).setIndex(cmd.startupPosition);
    }
  }

  public void setTableEnabled (GuiCommand cmd) {
    TableControl tableCtrl = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    tableCtrl.setTableEnabled(cmd.autoSize);
  }

  public void setRowHighlightingStyle(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    SystemUtils.requireTrue(table != null);
    if (table != null) {
      // The mode is decoded from the HighlightMode code in startupPosition.
      GuiUtils.getTableData(table).setHighlightMode(HighlightMode.fromCode(cmd.startupPosition));
    }
  }

  /**
   * The row is the first control registered for the target, and it must be a BaseViewController.
   * The same holds for the three handlers that follow.
   */
  public void setItemChecked(GuiCommand cmd) {
    ((BaseViewController) ControlRegistry.getInstance().getFirst(cmd.target)).checked = cmd.autoSize;
  }

  public void setItemSelected(GuiCommand cmd) {
    BaseViewController row = (BaseViewController)ControlRegistry.getInstance().getFirst(cmd.target);
    row.setSelected(cmd.autoSize);
  }

  public void setItemIndex(GuiCommand cmd) {
    BaseViewController row = (BaseViewController)ControlRegistry.getInstance().getFirst(cmd.target);
    row.setIndex(cmd.startupPosition);
  }

  public void setItemLevel(GuiCommand cmd) {
    BaseViewController row = (BaseViewController)ControlRegistry.getInstance().getFirst(cmd.target);
    row.setLevel(cmd.startupPosition);
  }

  public void setViewGravity(GuiCommand cmd) {
    // The registered object must be a View. Its layout data gets the gravity from startupPosition.
    View guiObj = (View) ControlRegistry.getInstance().get(cmd.target, 0);
    if (guiObj != null) {
      GuiUtils.getLayoutData(guiObj).setGravity(cmd.startupPosition);
    }
  }

  /**
   * Open the combo box
   */
  public void openComboBox(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // A ComboBoxControl is replaced by its row view, which opens when clicked if it is an
    // MgComboBox.
    if (ctrl instanceof ComboBoxControl){
      ctrl = (((ComboBoxControl)ctrl).findRowView());
    }
    if (ctrl instanceof MgComboBox){
      ((MgComboBox)ctrl).performClick();
    }

  }

  public void noOpCheck(GuiCommand cmd) {
    if (ControlRegistry.getInstance().getFirst(cmd.target) instanceof View) {
    }
  }

  public void clearSubform(GuiCommand guiCommand) {
    Object obj = ControlRegistry.getInstance().getFirst(guiCommand.target);
    if (obj instanceof Subform) {
      Subform subForm = (Subform) obj;
      int childCount = subForm.getChildCount();
      // Children are removed from the last one down to index 1, which keeps each index valid as
      // views leave and always keeps the first child. For example, four children means removing 3,
      // 2 and then 1. Each child gets DISPOSED before it is removed.
      for (int i = childCount - 1; i > 0; --i) {
        // destroy child control except first one
        View child = subForm.getChildAt(i);
        EventDispatcher.dispatchEvent(EventType.DISPOSED, child, null);
        subForm.removeView(child);
      }
      // After the children go, the subform's data is cleared, a new EditControlWrapper is built
      // for it and its changed flag is reset.
      GuiControlData data = GuiUtils.getControlData(subForm);
      data.clear();
      new EditControlWrapper(subForm);
      ((GuiControlData) subForm.getTag()).setChanged(false);
    }
  }

  public void setChecked(GuiCommand cmd) {
    // The first entry of the target's list must exist, or get(0) fails. A radio panel takes its
    // value from startupPosition; every other control takes the checked flag from autoSize at the
    // command's line.
    Object obj = ControlRegistry.getInstance().getList(cmd.target, -1).get(0);
    if(obj instanceof MgRadioPanel){
      GuiUtils.setRadioValue((MgRadioPanel) obj, cmd.startupPosition);
    }
    else {
      // a check box (or a menu item) of a line: the flag holds the checked state
      Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
      if (ctrl instanceof CompoundButton) {
        GuiUtils.setChecked((CompoundButton) ctrl, cmd.autoSize);
      } else if (ctrl instanceof CheckableBorderControl) {
        ((CheckableBorderControl) ctrl).setChecked(cmd.autoSize);
      } else if (ctrl instanceof BaseViewController) {
        ((BaseViewController) ctrl).checked = cmd.autoSize;
      }
    }
  }

  public void refreshSubform (GuiCommand cmd) {
    Object guiObj = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (guiObj instanceof Subform) {
      ((Subform)guiObj).detachAndRelayout();

    }
  }

  /**
   * Hands the command's menu and its parent, which must be a Control, to
   * EventHub.handleMenuSelection.
   */
  public void fireEvent(GuiCommand cmd) {
    EventHub.handleMenuSelection(cmd.menu, (Control) cmd.parentObject);
  }

  /**
   * creates and shows datetime popup window for requested control.
   *
   * @param cmd
   */
  public void showDateTimePicker(GuiCommand cmd) {
    Object objControl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    MgTextBox ctrl = null;
    // A TextBoxBorder is replaced by its row view. Otherwise the registered object must itself be
    // an MgTextBox. The picker type follows the box's data type.
    if (objControl instanceof TextBoxBorder) {
      TextBoxBorder tbBorder = (TextBoxBorder) objControl;
      ctrl = (MgTextBox) tbBorder.findRowView();
    } else {
      ctrl = (MgTextBox) objControl;
    }
    ctrl.getDateTimePickerManager().showPicker(DataTypeUtils.getDataType(ctrl));
  }

  public void openEditDialog(GuiCommand cmd) {
    MgTextBox txtBox = null;
    Object objControl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);

    if (objControl instanceof TextBoxBorder) {
      TextBoxBorder tbBorder = (TextBoxBorder) objControl;
      txtBox = (MgTextBox) tbBorder.findRowView();
    } else {
      txtBox = (MgTextBox) objControl;
    }
    // The picker helper receives the registered object, which may be the border, while the data
    // type is read from the text box.
    txtBox.getPickerHelper(objControl).show(DataTypeUtils.getDataType(txtBox));
  }

  /**
   * Returns the content view of the registered parent view
   *
   * @param parent
   * @return
   */
  public View getViewFor(Object parent) {
    // The parent must be registered as a View. Its content view is what new child controls are
    // placed into.
    Object pBounds = ControlRegistry.getInstance().getFirst(parent);
    return GuiUtils.getContentView((View) pBounds);
  }

  public void registerUpdateTask() {
    // Posts updateRunnable to the UI thread, where the queued commands are played.
    AppController.getInstance().postToUi(updateRunnable);
  }

  public void deleteToolbarItem(GuiCommand cmd) {
    EventHub.logDebug("deleteToolbarItem - Not Implemented Yet");
  }

  public void clearState() {}

  public void deleteToolbar(GuiCommand cmd) {
    EventHub.logDebug("deleteToolbar - Not Implemented Yet");
  }

  public void deleteMenuItem(GuiCommand cmd) {
    EventHub.logDebug("deleteMenuItem - Not Implemented Yet");
  }

  public void deleteMenu(GuiCommand cmd) {
    EventHub.logDebug("deleteMenu - Not Implemented Yet");
  }

  public void updateMenuVisibility(GuiCommand cmd) {
    EventHub.logDebug("updateMenuVisibility - Not Implemented Yet");
  }

  public void createMenu(GuiCommand guiCommand) {
    EventHub.logWarning("createMenu - Not Implemented Yet");
  }

  public void setMenu(GuiCommand cmd) {
    EventHub.logDebug("setMenu - Not Implemented Yet");
  }

  public void resetMenu(GuiCommand cmd) {
    EventHub.logDebug("resetMenu - Not Implemented Yet");
  }

  public void executeLayout(GuiCommand cmd) {
    EventHub.logDebug("executeLayout - Not Implemented Yet");
  }

  public void setStartupPosition(GuiCommand cmd) {
    EventHub.logDebug("setStartupPosition - Not supported in the CF");
  }

  public void setMenuEnable(GuiCommand cmd) {
    EventHub.logDebug("setMenuEnable - Not Implemented Yet");
  }

  public void setDefaultButton(GuiCommand cmd) {
    EventHub.logDebug("setDefaultButton - Not supported in the CF");
  }

  public void setTooltip(GuiCommand cmd) {
    EventHub.logDebug("setTooltip - Not Implemented Yet");
  }

  public void setIconFileName(GuiCommand cmd) {
    EventHub.logDebug("setIconFileName - Not Implemented Yet");
  }

  public void setLinesVisible(GuiCommand cmd) {
    EventHub.logDebug("setLinesVisible - Not Implemented Yet");
  }

  public void setSBPaneWidth(GuiCommand cmd) {
    EventHub.logDebug("setSBPaneWidth - Not Implemented Yet");
  }

  public void createSBPane(GuiCommand cmd) {
    EventHub.logDebug("createSBPane - Not Implemented Yet");
  }

  public void createTreeNode(GuiCommand cmd) {
    EventHub.logDebug("createTreeNode - Not Implemented Yet");
  }

  public void moveTreeNode(GuiCommand cmd) {
    EventHub.logDebug("moveTreeNode - Not Implemented Yet");
  }

  public void setExpanded(GuiCommand cmd) {
    EventHub.logDebug("setExpanded - Not Implemented Yet");
  }

  public void setChildrenRetrieved(GuiCommand cmd) {
    EventHub.logDebug("setChildrenRetrieved - Not Implemented Yet");
  }

  public void deleteTreeNode(GuiCommand cmd) {
    EventHub.logDebug("deleteTreeNode - Not Implemented Yet");
  }

  public void showFullRow(GuiCommand cmd) {
    EventHub.logDebug("showFullRow - Not Implemented Yet");
  }

  public void showButtons(GuiCommand cmd) {
    EventHub.logDebug("showButtons - Not Implemented Yet");
  }

  /**
   * A command is ignored when its target is a view that has already been disposed.
   */
  boolean isCommandIgnored(GuiCommand cmd) {
    // Disposal commands and commands without a target are never ignored. Otherwise a registered
    // View whose tag is null counts as gone, and its command is ignored.
    if (cmd.commandType == FormOperation.DISPOSE_OBJECT || cmd.target == null) {
      return false;
    }
    Object ctrl = ControlRegistry.getInstance().getFirst(cmd.target);
    return ctrl instanceof View && ((View) ctrl).getTag() == null;
  }

  /**
   * A command is valid when it has an operation, and a registered control unless it creates one.
   */
  boolean isCommandValid(GuiCommand cmd) {
    if (cmd.commandType == null) {
      return false;
    }
    // Only these six operations need their target registered; any other operation counts as valid.
    // A null target or a list target also passes.
    switch (cmd.commandType) {
      case PROP_SET_BOUNDS:
      case PROP_SET_TEXT:
      case PROP_SET_VISIBLE:
      case PROP_SET_ENABLE:
      case PROP_SET_CHECKED:
      case OPEN_FORM:
        return cmd.target == null || ControlRegistry.getInstance().getList(cmd.target, -1) != null
            || cmd.target instanceof ArrayList;
      default:
        return true;
    }
  }

  public void activateForm(GuiCommand cmd) {
    Object form = ControlRegistry.getInstance().getFirst(cmd.target);
    if (form instanceof MyForm) {
      ((MyForm) form).requestFocus();
    }
  }

  /**
   * shows a message of the status line (the text of the command)
   */
  final void writeToMessageBox(GuiCommand cmd) {
    // Shows name as a long toast, but only when there is a current activity and the text is not
    // empty.
    if (CoreApplication.getInstance().currentActivity != null && !StringUtils.isNullOrEmpty(cmd.name))
      android.widget.Toast.makeText(CoreApplication.getInstance().currentActivity, cmd.name, android.widget.Toast.LENGTH_LONG).show();
  }

  public void beep() {
    try {
      // Plays a 200 ms beep on the notification stream at volume 100. A failure while creating or
      // starting the tone is printed, not thrown.
      android.media.ToneGenerator tone = new android.media.ToneGenerator(android.media.AudioManager.STREAM_NOTIFICATION, 100);
      tone.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 200);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void disposeObject(GuiCommand cmd) {
    ArrayList ctrls = ControlRegistry.getInstance().getList(cmd.target, -1);
    if (ctrls == null) {
      return;
    }
    // Every View registered for the target gets DISPOSED and is taken out of its parent, except
    // MyForm, which stays attached. The registry entry is then removed whatever the object types
    // were.
    for (int i = 0; i < ctrls.size(); i++) {
      Object ctrl = ctrls.get(i);
      if (ctrl instanceof View) {
        View view = (View) ctrl;
        EventDispatcher.dispatchEvent(EventType.DISPOSED, view, null);
        if (view.getParent() instanceof ViewGroup && !(view instanceof MyForm)) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
      }
    }
    ControlRegistry.getInstance().remove(cmd.target);
  }

  public void triggerPlacementLayout(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().getFirst(cmd.target);
    if (ctrl instanceof View) {
      // A PLACEMENT_LAYOUT event goes through ControlEventHandler, and only for a registered View.
      ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, ctrl, null);
    }
  }

  public void setForegroundColor(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // Only FocusAware controls take the colour from foreground.
    if (ctrl instanceof FocusAware) {
      ((FocusAware) ctrl).setForegroundColor(cmd.foreground);
    }
  }

  /**
   * autoSize means multi-line, so single-line is set to its opposite.
   */
  public void setMultiline(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof MgTextBox) {
      ((MgTextBox) ctrl).setSingleLine(!cmd.autoSize);
    }
  }

  public void setPasswordEdit(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    // Masking is only switched on here. A false flag leaves the current transformation in place.
    if (ctrl instanceof MgTextBox && cmd.autoSize) {
      ((MgTextBox) ctrl).setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
    }
  }

  public void setTableItemsCount(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      // The same value goes to the table as its item count and to its data as the page index.
      table.setItemCount(cmd.startupPosition);
      GuiUtils.getTableData(table).setPageIndex(cmd.startupPosition);
    }
  }

  public void setTableIncludesFirst(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    // Needs a swipe layout. The same flag both records includesFirst and enables pull-to-refresh.
    if (table != null && table.getSwipeRefreshLayout() != null) {
      // a pull at the top refreshes the table when no rows before it are left to load (TableListScrollListener)
      GuiUtils.getTableData(table).includesFirst = cmd.autoSize;
      table.getSwipeRefreshLayout().setEnabled(cmd.autoSize);
    }
  }

  public void setTableIncludesLast(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      TableControlData data = GuiUtils.getTableData(table);
      // Endless loading is the opposite of "includes last". For example, autoSize false keeps the
      // table fetching more rows.
      if (data instanceof SwipeTableManager) {
        // more rows are fetched at the end until the last one is in
        ((SwipeTableManager) data).setEndless(!cmd.autoSize);
      }
    }
  }

  public void recalculateTableColors(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null) {
      table.refreshRows();
    }
  }

  public void bringPrintPreviewFormToFront(GuiCommand cmd) {
    EventHub.logDebug("bringPrintPreviewFormToFront - Not Implemented Yet");
  }

  public void setMinBox(GuiCommand cmd) {
    EventHub.logDebug("setMinBox - Not Implemented Yet");
  }

  public void setMaxBox(GuiCommand cmd) {
    EventHub.logDebug("setMaxBox - Not Implemented Yet");
  }

  public void setSystemMenu(GuiCommand cmd) {
    EventHub.logDebug("setSystemMenu - Not Implemented Yet");
  }

  public void setTabControlSide(GuiCommand cmd) {
    EventHub.logDebug("setTabControlSide - Not Implemented Yet");
  }

  public void setTranslator(GuiCommand cmd) {
    EventHub.logDebug("setTranslator - Not Implemented Yet");
  }

  public void setRightToLeft(GuiCommand cmd) {
    EventHub.logDebug("setRightToLeft - Not Implemented Yet");
  }

  public void setColorBy(GuiCommand cmd) {
    EventHub.logDebug("setColorBy - Not Implemented Yet");
  }

  public void setThreeState(GuiCommand cmd) {
    EventHub.logDebug("setThreeState - Not Implemented Yet");
  }

  public void setMultilineWordWrapScroll(GuiCommand cmd) {
    EventHub.logDebug("setMultilineWordWrapScroll - Not Implemented Yet");
  }

  public void setMultilineVerticalScroll(GuiCommand cmd) {
    EventHub.logDebug("setMultilineVerticalScroll - Not Implemented Yet");
  }

  public void setMultilineAllowCR(GuiCommand cmd) {
    EventHub.logDebug("setMultilineAllowCR - Not Implemented Yet");
  }

  public void setLineStyle(GuiCommand cmd) {
    EventHub.logDebug("setLineStyle - Not Implemented Yet");
  }

  public void setLineWidth(GuiCommand cmd) {
    EventHub.logDebug("setLineWidth - Not Implemented Yet");
  }

  public void setLineDirection(GuiCommand cmd) {
    EventHub.logDebug("setLineDirection - Not Implemented Yet");
  }

  public void setResizable(GuiCommand cmd) {
    EventHub.logDebug("setResizable - Not Implemented Yet");
  }

  public void setRowPlacement(GuiCommand cmd) {
    EventHub.logDebug("setRowPlacement - Not Implemented Yet");
  }

  public void setColumnPlacement(GuiCommand cmd) {
    EventHub.logDebug("setColumnPlacement - Not Implemented Yet");
  }

  public void setSortableColumn(GuiCommand cmd) {
    EventHub.logDebug("setSortableColumn - Not Implemented Yet");
  }

  public void setColumnOrgWidth(GuiCommand cmd) {
    EventHub.logDebug("setColumnOrgWidth - Not Implemented Yet");
  }

  public void setColumnStartPos(GuiCommand cmd) {
    EventHub.logDebug("setColumnStartPos - Not Implemented Yet");
  }

  public void setTableOrgRowHeight(GuiCommand cmd) {
    EventHub.logDebug("setTableOrgRowHeight - Not Implemented Yet");
  }

  public void setTitleHeight(GuiCommand cmd) {
    EventHub.logDebug("setTitleHeight - Not Implemented Yet");
  }

  public void setFormStateApplied(GuiCommand cmd) {
    EventHub.logDebug("setFormStateApplied - Not Implemented Yet");
  }

  public void moveAbove(GuiCommand cmd) {
    EventHub.logDebug("moveAbove - Not Implemented Yet");
  }

  public void refreshMenuActions(GuiCommand cmd) {
    EventHub.logDebug("refreshMenuActions - Not Implemented Yet");
  }

  public void recalculateTableFonts(GuiCommand cmd) {
    EventHub.logDebug("recalculateTableFonts - Not Implemented Yet");
  }

  public void setCheckBoxMainStyle(GuiCommand cmd) {
    EventHub.logDebug("setCheckBoxMainStyle - Not Implemented Yet");
  }

  public void setFormBorderStyle(GuiCommand cmd) {
    EventHub.logDebug("setFormBorderStyle - Not Implemented Yet");
  }

  public void setHoveringColor(GuiCommand cmd) {
    EventHub.logDebug("setHoveringColor - Not Implemented Yet");
  }

  public void setVisitedColor(GuiCommand cmd) {
    EventHub.logDebug("setVisitedColor - Not Implemented Yet");
  }

  public void setLinkVisited(GuiCommand cmd) {
    EventHub.logDebug("setLinkVisited - Not Implemented Yet");
  }

  public void selectText(GuiCommand cmd) {
    Object ctrl = ControlRegistry.getInstance().get(cmd.target, cmd.formMode);
    if (ctrl instanceof TextBoxBorder) {
      ctrl = ((TextBoxBorder) ctrl).findRowView();
    }
    if (ctrl instanceof MgTextBox) {
      MgTextBox textBox = (MgTextBox) ctrl;
      // Both ends are clamped to the text and the end is kept at or after the start. For example,
      // with length 5, start 7 and end 3 become 5 and 5, while start -2 and end 3 become 0 and 3.
      int length = textBox.getText().length();
      int start = Math.max(0, Math.min(cmd.startupPosition, length));
      int end = Math.max(start, Math.min(cmd.alignment, length));
      textBox.setSelection(start, end);
    }
  }

  public void refreshTmpEditor(GuiCommand cmd) {
    EventHub.logDebug("refreshTmpEditor - Not Implemented Yet");
  }

  public void updateTmpEditorIndex(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    // Moves focus to the table's current cell, when the table and its data exist.
    if (table != null && GuiUtils.getTableData(table) != null) {
      GuiUtils.getTableData(table).focusCurrentCell();
    }
  }

  public void createTableRow(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null && GuiUtils.getTableData(table) != null) {
      // formMode carries the row number for this and the next two handlers.
      GuiUtils.getTableData(table).markRowChecked(cmd.formMode);
    }
  }

  public void undoCreateTableRow(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null && GuiUtils.getTableData(table) != null) {
      // Releases the row given in formMode.
      GuiUtils.getTableData(table).releaseRow(cmd.formMode);
    }
  }

  public void validateTableRow(GuiCommand cmd) {
    TableControl table = (TableControl) ControlRegistry.getInstance().get(cmd.target, 0);
    if (table != null && GuiUtils.getTableData(table) != null) {
      // Updates the row given in formMode with the flag true.
      GuiUtils.getTableData(table).updateRow(cmd.formMode, true);
    }
  }

  public void setTableRowVisibility(GuiCommand cmd) {
    EventHub.logDebug("setTableRowVisibility - Not Implemented Yet");
  }

  public void setTableVirtualItemsCount(GuiCommand cmd) {
    EventHub.logDebug("setTableVirtualItemsCount - Not Implemented Yet");
  }
}
