/*
 * Extends the support library drawer toggle to tie the navigation drawer's open and close events
 * to the form. Opening clears the drawer's initialized flag and the empty window's drawerClosed
 * flag. An item click sets initialized again before closing, so on close the toggle raises
 * MENU_ITEM_SELECTED only when the drawer closed after a selection. Every change of drawer motion
 * state hides the soft keyboard of the drawer's form.
 */
package com.torrazo.controls;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.MenuEventHandler;

 class NavigationDrawerToggle extends ActionBarDrawerToggle {
     NavigationDrawerToggle(
             final MgNavigationDrawer mgNavigationDrawer, Activity activity,
                                         DrawerLayout drawerLayout, int openDrawerContentDescRes,
                                         int closeDrawerContentDescRes) {
         super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
         drawer = mgNavigationDrawer;
     }

     final MgNavigationDrawer drawer;

     @Override
     public void onDrawerClosed(View drawerView) {
         // Gives focus back to the current form, when there is one, before any menu event runs.
         if (GuiUtils.getCurrentFormData() != null) {
             GuiUtils.getCurrentFormData().requestFocus();
         }

         drawer.emptyWindow.drawerClosed = true;

         // drawer was closed with a selection of a menu-item
         if (drawer.initialized) {
             try {
                 MenuEventHandler.getInstance().handleEvent(EventType.MENU_ITEM_SELECTED, drawer.selfRef, null);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         super.onDrawerClosed(drawerView);
     }

     @Override
     public void onDrawerOpened(View drawerView) {
         // Reset on every open, so a drawer closed without picking an item raises no menu event.
         drawer.initialized = false;
         drawer.emptyWindow.drawerClosed = false;
         super.onDrawerOpened(drawerView);
     }

     @Override
     // Called when the drawer motion state changes.
     public void onDrawerStateChanged(int newState) {
         GuiUtils.hideKeyboard((View)drawer.form);
         super.onDrawerStateChanged(newState);
     }
 }
