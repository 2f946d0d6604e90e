package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.view.RangeView;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryInfo;
import com.torrazo.richclient.local.data.view.rangedatabuilder.BoundaryRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.richclient.runtime.BoundaryDef;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.AccessMode;

import java.util.ArrayList;
import java.util.List;

public class ViewLoader {

  //**************************************************************************************
  /**
   * Build the data needed in order to access a range view.
   * 
   * @param mgBoundaries
   * @param task
   *          the task for which the range view is built
   * @param view
   * @return a range data builder over the created {@link BoundaryInfo} objects.
   */
  private static RangeDataBuilder buildRangeData(Iterable mgBoundaries, Task task, RangeView view)
  {
    // Gateway data of the view's local data.
    DataSourceDef mgData = view.getLocalData().getDataSource();
    List rangeData = new ArrayList();

    // A null boundary list yields a builder over an empty list.
    if (mgBoundaries != null)
      for (BoundaryDef mgBoundary : (Iterable<BoundaryDef>) mgBoundaries)
      {
        BoundaryInfo boundaryInfo = new BoundaryInfo();

        // Boundary field numbers are 1-based, so field 1 maps to fields.get(0).
        DbField gatewayField = (DbField) mgData.fields.get(mgBoundary.getFld() - 1);
        boundaryInfo.setData(gatewayField);
        // The value returned by addRecord indexes the view's records. The boundary then refers to
        // that entry instead of the gateway field.
        DbField remoteField = (DbField) view.getRecords().get(view.addRecord(boundaryInfo.getData()));
        boundaryInfo.setData(remoteField);
        boundaryInfo.setMinValue(mgBoundary.createBoundary(task, view.getLocalData()));
        boundaryInfo.setHasValue(false);

        rangeData.add(boundaryInfo);
      }

    return new BoundaryRangeDataBuilder(rangeData);
  }

  //**************************************************************************************
  /**
   * Load all views used by the provided task.
   * 
   * @param task
   * @return the list of constructed views.
   */
  public static List loadViews(Task task)
  {
    // A task without a form gets an empty list.
    List views = new ArrayList();
    BaseForm form = task.getForm();

    // Only a task with a form has additional views.
    if (form != null)
    {
      ControlFilter filter = new ControlFilter();
      ArrayList<Control> controlBreaks = form.getControls().filterControls(filter);

      // Create a view for each break control
      for (Control breakControl : controlBreaks)
      {
        // Find the gateway data of the control's data source.
        DataSourceId DSID = new DataSourceId();
        DSID.setSourceId(task.getComponentId());
        DSID.setTableId(breakControl.getSourceRef());
        DataSourceDef mgData = ClientApp.getInstance().getLocalManager().getApplication().getDataSources().getDataSource(DSID);

        // Break controls whose data source is not found get no view, so there can be fewer views
        // than break controls.
        if (mgData != null)
        {
          // Local data opened for reading.
          TaskTable localData = new TaskTable(mgData, AccessMode.READ);

          // The three index properties are 1-based: a stored 1 becomes index 0, and a stored 0
          // becomes -1.
          int navIndex = breakControl.getProperty(445).getIntValue() - 1;
          int activeIndex = breakControl.getProperty(444).getIntValue() - 1;
          int loopIndex = breakControl.getProperty(443).getIntValue() - 1;
          
          RangeView newView = new RangeView(localData, navIndex, activeIndex, loopIndex, breakControl.getControlId());
          RangeDataBuilder builder = buildRangeData(((ComboRichEditor) breakControl).getRangeDefs(), task, newView);
          newView.setRangeBuilder(builder);
          views.add(newView);
        }
      }
    }

    return views;
  }
}
