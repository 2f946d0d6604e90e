package com.torrazo.richclient.gui;

/**
 * Data attached to a control
 * 
 */
public abstract class ControlAttributes
{
 }
