/*
 * Connects the static callback slots in EventHub to GUI-bridge calls. Constructing any subclass
 * fills fourteen EventHub fields with adapters that hold this instance, then runs the subclass's
 * initialize. The package-private methods cast the generic Control and ControlAttributes to the
 * management-side control and BaseForm, then pass fixed codes to the bridge returned by
 * DateTimeFormats.getGuiBridge(). Because the hub fields are static, the installer constructed
 * most recently is the one those fourteen adapters point to. Several methods print and swallow
 * exceptions, so a failed GUI update does not reach the caller.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.MenuDefinition;
import com.torrazo.util.Counters;
import com.torrazo.util.SystemUtils;

public abstract class CallbackInstaller {
    /**
     * Callbacks are installed before initialize runs, so a subclass's initialize can already go
     * through EventHub. Both calls run inside this constructor, so a subclass's own field
     * initializers have not yet run when its initialize is called.
     */
    public CallbackInstaller() {
        installCallbacks();
        initialize();
    }
    
    /**
     * Returns the menu from getMenu(true) on a management-side control or on a BaseForm. Any other
     * key, including null, matches neither instanceof test and yields null.
     */
    MenuItemStore resolveGuiAv(Object key) {
        MenuDefinition result = null;
        
        if (key instanceof com.torrazo.unipaas.management.gui.Control) {
            com.torrazo.unipaas.management.gui.Control comp = (com.torrazo.unipaas.management.gui.Control)key;
            result = comp.getMenu(true);
        } else if (key instanceof BaseForm) {
            BaseForm form = (BaseForm)key;
            result = form.getMenu(true);
        }
        
        return result;
    }

    /**
     * Sets control property 560 to the given value through the bridge, and any exception from the
     * bridge is printed and dropped. A control of another type fails the cast before the try, so
     * that ClassCastException still reaches the caller.
     */
    void showStatus(Control ctl, int progress) {
        com.torrazo.unipaas.management.gui.Control bgThreadCtl = (com.torrazo.unipaas.management.gui.Control) ctl;

        try {
            DateTimeFormats.getGuiBridge().setControlInt(bgThreadCtl, 560, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try here, so unlike the status setters, a failure inside the bridge reaches the
     * caller.
     */
    void checkControlValue(Control control, int index, String value) {
        com.torrazo.unipaas.management.gui.Control bgThreadControl = (com.torrazo.unipaas.management.gui.Control) control;
        DateTimeFormats.getGuiBridge().checkControlValue(bgThreadControl, index, value);
    }

    /**
     * Takes one of three exclusive paths. A null control sends a message to the form, which must
     * then be non-null and a BaseForm. A hidden control only has its state cleared. A visible
     * control may receive the event type and a control event, depending on the two checks below.
     */
    void dispatchValues(ControlAttributes formAtr, Control ctl, Object[] newValue, 
            boolean updateOnly, int eventType) {
        com.torrazo.unipaas.management.gui.Control bgThreadCtl = (com.torrazo.unipaas.management.gui.Control) ctl;

        if (bgThreadCtl == null) {
            // no control: report to the form
            SystemUtils.requireTrue(formAtr != null);
            DateTimeFormats.getGuiBridge().sendFormMessage((BaseForm) formAtr, 245);
        } else if (bgThreadCtl.isHidden())
            bgThreadCtl.clearState();
        else
        {
            // The two checks are independent, so a visible control can receive both bridge calls,
            // only one, or neither.
            if (bgThreadCtl.canEdit(updateOnly)) {
                DateTimeFormats.getGuiBridge().setControlInt(bgThreadCtl, 242, eventType);
            }

            // buttons and check boxes are left out here
            if (updateOnly == true && bgThreadCtl.getCtrlType() != ControlType.CTRL_TYPE_BUTTON &&
                    bgThreadCtl.getCtrlType() != ControlType.CTRL_TYPE_CHECKBOX) {
                // The new values go to the control event only when updateOnly is true.
                DateTimeFormats.getGuiBridge().sendControlEvent(bgThreadCtl, 302, eventType, newValue);
            }
        }
    }

    /**
     * This goes to the listener from DateTimeFormats, not to EventHub.guiStateHandler, which holds
     * the adapter installed by this class.
     */
    void notifyScreenChange(MenuManager menuStore, ControlAttributes formAtr, 
            boolean isMini) {
        DateTimeFormats.getScreenListener().onScreenChange(menuStore, formAtr, 
                isMini);
    }

    /**
     * A null store is skipped without touching the form. Exceptions from refreshControls are
     * printed and dropped.
     */
    void refreshMenuControls(MenuItemStore menuStore, ControlAttributes attributes) {

        MenuDefinition menu = (MenuDefinition) menuStore;
        BaseForm form = (BaseForm) attributes;

        if (menu != null) {
            try {
                menu.refreshControls(form);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the form is unlocked, active and dirty. A locked form gets message 28
     * and an inactive one gets message 13, and both return false. A null context throws inside the
     * try, so it is caught and also gives false.
     */
    boolean checkFormState(ControlAttributes bgThreadContext) {
        boolean isDirty;
        BaseForm bgThreadForm = (BaseForm)bgThreadContext;
        
        isDirty = false;
        try {
            if (bgThreadForm.isLocked()) {
                DateTimeFormats.getGuiBridge().sendFormMessage(bgThreadForm, 28);
            } else if (bgThreadForm.isActive() == false) {
                DateTimeFormats.getGuiBridge().sendFormMessage(bgThreadForm, 13);
            } else if (bgThreadForm.isDirty()) {
                isDirty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDirty;
    }

    private boolean isMenuItemAllowed(BaseForm form, com.torrazo.unipaas.management.gui.Control bgThreadCtl, ModifierKey modifier, int signal, String ancestorRow) {
        return false;
    }

    /**
     * The key must be a BaseForm, or the cast throws ClassCastException. The result is the form's
     * menu store, while getAvFromRecordAlt returns the context store.
     */
    MenuItemStore getAvFromRecord(Object ctl) {
        
        BaseForm form = (BaseForm) ctl;
        return form.getMenuStore();
    }

    /**
     * Each construction overwrites these fourteen static slots, replacing the adapters of any
     * earlier installer. Hub fields not listed here keep whatever value they already hold.
     */
    private void installCallbacks() {
        EventHub.validatorHandler = new ValidatorAdapter(this);
        EventHub.formValidator = new ActionHandlerAdapter(this);
        EventHub.formCloser = new FormCloserAdapter(this);
        EventHub.dataSetter = new RecordListenerAdapter(this);
        EventHub.controlAdapter = new GuiValueFactoryAdapter(this);
        EventHub.controlAdapterB = new GuiValueConverterAdapter(this);
        EventHub.controlAdapterC = new GuiValueProviderAdapter(this);
        EventHub.guiStateHandler = new ScreenListenerAdapter(this);
        EventHub.messageBoxHandler = new MenuValueHandlerAdapter(this);
        EventHub.formCloseHandler = new FormCloseAdapter(this);
        EventHub.controlInvalidator = new GuiEventListenerAdapter(this);
        EventHub.menuItemIndexHandler = new MenuItemIndexHandlerAdapter(this);
        EventHub.menuItemSelectHandler = new MenuItemSelectHandlerAdapter(this);
        EventHub.menuItemStateHandler = new MenuItemStateHandlerAdapter(this);
    }

    /**
     * Called once per construction, after the hub's callbacks are in place.
     */
    protected abstract void initialize();

    /**
     * Writes 0 to control property 544. There is no try, so bridge failures reach the caller.
     */
    protected void notifyControl(Control ctl) {
        DateTimeFormats.getGuiBridge().setControlInt((com.torrazo.unipaas.management.gui.Control) ctl, 544, 0);
    }

    /**
     * Reached through FormCloseAdapter when EventHub.onResized runs, and it sends form message
     * 249.
     */
    void notifyFormChanged(ControlAttributes formAtr) {
        BaseForm form = (BaseForm) formAtr;
        DateTimeFormats.getGuiBridge().sendFormMessage(form, 249);
    }

    /**
     * Same pattern as showStatus, but it writes property 2020.
     */
    void showStatusLabel(Control ctl, int progress) {
        com.torrazo.unipaas.management.gui.Control bgThreadCtl = (com.torrazo.unipaas.management.gui.Control) ctl;

        try {
            DateTimeFormats.getGuiBridge().setControlInt(bgThreadCtl, 2020, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getAvFromRecord, it needs a BaseForm, but it returns the form's context store.
     */
    MenuItemStore getAvFromRecordAlt(Object ctl) {
        
        BaseForm form = (BaseForm) ctl;
        return form.getContextStore();
    }

    /**
     * Same pattern as showStatus, but it writes property 2021. Being final, subclasses cannot
     * replace it.
     */
    final void showStatusAlt(Control ctl, int progress) {
        com.torrazo.unipaas.management.gui.Control bgThreadCtl = (com.torrazo.unipaas.management.gui.Control) ctl;

        try {
            DateTimeFormats.getGuiBridge().setControlInt(bgThreadCtl, 2021, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the control has an active GUI task and the signal is not 27; nothing
     * is sent to the bridge in that case. On the last branch, every argument goes to
     * sendActionEvent with the trailing code 2003, and the result is false.
     */
    protected boolean handleAction(ControlAttributes ctx, Control ctl, ModifierKey unused,
            int signal, int eventType, int param1, 
            String param2, Counters xRay3, boolean row, String treeRow, boolean updateOnly) {
        com.torrazo.unipaas.management.gui.Control bgThreadCtl = (com.torrazo.unipaas.management.gui.Control) ctl;
        BaseForm bgThreadForm = (BaseForm) ctx;
        boolean handled;

        // If the control is null, the first two branches are skipped, and the action is sent with
        // a null control.
        if (bgThreadCtl != null && bgThreadCtl.getGuiTask() != null &&
                bgThreadCtl.getGuiTask().isActive() &&
                signal != 27) {
            handled = true;
        } else if (bgThreadCtl != null &&
                (bgThreadCtl.isRadio() || bgThreadCtl.isList() ||
                (bgThreadCtl.isCombo() && updateOnly) ||
                (bgThreadCtl.isTab() && !treeRow.equals("-1"))) &&
                isMenuItemAllowed(bgThreadForm, bgThreadCtl, unused, signal, treeRow)) {
            handled = false;
        } else {
            DateTimeFormats.getGuiBridge().sendActionEvent(bgThreadForm, bgThreadCtl, unused, signal, eventType, param1, 
                    param2, xRay3, row, treeRow, 2003);
            handled = false;
        }
        return handled;
    }
}
