package com.torrazo.richclient.gui;

import com.torrazo.ResizableList;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.RemoteTaskHandler;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.util.Xml.XmlParser;

/**
 * The FormNavigator class set the task forms 
 */
public class FormNavigator
{
  private Task task;
  private BaseForm target;  // The form to show when form is changed 
  /**
   * Null until parseForms runs; getFormCount and getFormName throw NullPointerException before
   * that.
   */
  protected ResizableList forms;
  
  public FormNavigator(Task task, BaseForm target)
   {
	  this.task = task;
    this.target = target;   
   }   
    
  
  /**
   * handles one tag of the forms section
   * @param tag
   * @return false when parsing should stop
   */
  private boolean handleTag(String tag )
  {
     // Returning false ends the loop in parseForms. This happens on a null tag and after "/forms".
     boolean result = false;     
     if (tag != null)
     {
      XmlParser xmlParser = DateTimeFormats.getXmlParser();
      // Not part of the else chain below, so after skipping the tag it falls to the final else and
      // parsing continues.
      if (tag.equals("forms")) {
        // skip past the end of the opening tag
        String text = xmlParser.getText();
        int pos = xmlParser.getPosition();
        int posTemp = text.indexOf(">", pos);
        xmlParser.setPosition(posTemp + 1);
      }      
      
      if (tag.equals("form"))
      {                
        // The form manager reads the name from the shared parser, which moves the parse position.
        String name = ClientApp.getInstance().getFormManager().readFormName();               
        forms.add (name);
        result = true;
      }
      else if (tag.equals("/form"))
      {
        xmlParser.skipPastTagEnd();
        result = true;
      }
      else if (tag.equals("/forms"))
      {        
        // A failed reset is only printed; the closing tag is still skipped and parsing still ends.
        try {        
          resetTask(); 
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        xmlParser.skipPastTagEnd();
      }
      else {
        result = true;
      }             
    }
    return result;
  }
  
  private void resetTask()
  {         
    // reset the task only when its handler is a remote one
    if (task.getTaskHandler() instanceof RemoteTaskHandler)
      task.reset();
    
  }
    
  /**
   * @return the number of forms
   */
  public int getFormCount()
  {
    return forms.size();
  }
  
  
  /**
   * show a form by index
   * @param formToShow
   */
  public void showForm(int formToShow)
  {    
    // An out-of-range index falls back to the first form. With no forms the name stays null and
    // nothing is shown.
    String formName = getFormName(1); // set the default form to be the first  in the collection
    if (formToShow > 0 && formToShow <= getFormCount())    
      formName = getFormName(formToShow); // change to the form that was asked to   
    
    if (formName != null)
    {

      // Navigation mode must be started and the target name set before task.showForm runs.
      ClientApp.getInstance().getFormManager().startFormNavigation();   // set that the current activity  the form navigation
      ClientApp.getInstance().getFormManager().setFormToShow(formName);   // set the form to show
      task.showForm(target); // show the form    
      ClientApp.getInstance().getFormManager().endFormNavigation();  
    }
  }
     
  /**
   * @param index 1-based index of the form
   * @return the form name, or null when the index is out of range
   */
  public String getFormName (int index)
  {
    String name = null;
    // Indices are 1-based: index 1 reads element 0.
    if (index > 0 && index <=  getFormCount())
      name = (String) forms.get(index - 1);
    return name;
  }
  
  
  
  /**
   * creating the relevant objects while parsing the forms tag 
   */
  public void parseForms()
  {     
       // Each call starts a new list, so names from an earlier parse are dropped.
       forms = new ResizableList();                
       
       XmlParser xmlParser = DateTimeFormats.getXmlParser();          
       while (handleTag( xmlParser.getTagName() ));              
    }
}
