package com.talreren.dce;

import android.view.MotionEvent;

import com.talreren.render.MatrixTransform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The base class for all drawing items.
 */
public abstract class DrawingItem<T> implements Cloneable {
    /**
     * New items start in state 1, which selects the first row of the layer's default style table.
     */
    private int state = 1;
    /**
     * -1 is the starting value. The canvas then falls back to the layer default style when no
     * style is registered under this ID.
     */
    private int drawingStyleId = -1;
    private HashMap<String, Note> noteMap = new HashMap();
    private MatrixTransform transform;
    private MatrixTransform zoomTransform;
    private int layerId;
    private boolean isOnUserDefinedLayer;
    private int enumCoordinateBase = 0;
    protected T virtualDrawingArea;

    /**
     * Add note to this item.
     * If you add a note whose name already exists when replace is true, the existed one will be replaced,
     * while replace is false, the existed one will be reserved.
     *
     * @param note regional information attached to a drawing item to annotate the drawing.
     * @param replace A boolean value specifying whether to replace the existed one with the same name.
     */
    public void addNote(Note note, boolean replace) {
        // A note whose name is already present is kept unless replace is true. Notes are keyed by
        // name, so at most one note exists per name.
        if (noteMap.get(note.getName()) != null) {
            if (replace) {
                noteMap.put(note.getName(), note);
            }
        }
        else {
            noteMap.put(note.getName(), note);
        }
    }

    /**
     * Clear all the notes attached to this item.
     */
    public void clearNotes() {
        noteMap.clear();
    }

    @Override
    protected DrawingItem<T> clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares noteMap and the transforms with this item.
        // Adding a note through either one shows up in both.
        return (DrawingItem) super.clone();
    }

    void copyNote(DrawingItem drawingItem) {
        // This shares the other item's map rather than copying it, so later note changes affect
        // both items.
        this.noteMap = drawingItem.noteMap;
    }

    /**
     * Delete one note.
     *
     * @param noteName The name of the specified note.
     */
    public void deleteNote(String noteName) {
        noteMap.remove(noteName);
    }

    /**
     * Get all notes attached to this item.
     */
    public Note[] getAllNotes() {
        // The array order follows HashMap iteration and is not the order in which notes were
        // added.
        Note[] noteArray = new Note[noteMap.size()];
        Iterator<Map.Entry<String, Note>> iterator = noteMap.entrySet().iterator();
        int num = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Note> entry = iterator.next();
            noteArray[num++] = entry.getValue();
        }

        return noteArray;
    }

    /**
     * Gets the coordinate base of this drawing item.
     *
     * @return the coordinate base.
     */
    public int getCoordinateBase() {
        return enumCoordinateBase;
    }

    /**
     * Gets the drawing style identifier of this drawing item.
     *
     * @return the drawing style ID.
     */
    public int getDrawingStyleId() {
        return this.drawingStyleId;
    }

    int getLayerId() {
        return this.layerId;
    }

    /**
     * Get one specified note.
     *
     * @param noteName The name of the specified note.
     */
    public Note getNote(String noteName) {
        return noteMap.get(noteName);
    }

    public int getState() {
        return state;
    }

    /**
     * Get the transform matrix of the real item for making it in correct position.
     */
    MatrixTransform getTransform() {
        return transform;
    }

    /**
     * Get the bounding box rectangle location of the real item to the Drawing item.
     *
     * @return Drawing item's original region
     */
    T getVirtualDrawingArea() {
        return virtualDrawingArea;
    }

    /**
     * Get the zoom transform matrix of the real item for making it in correct position.
     */
    MatrixTransform getZoomTransform() {
        return zoomTransform;
    }

    abstract boolean isClickWithinArea(MotionEvent motionEvent);

    /**
     * Determine whether there's a note with the specified name attached to this item.
     *
     * @param name The Name of this note.
     */
    public boolean hasNote(String name) {
        return noteMap.containsKey(name);
    }

    boolean isOnUserDefinedLayer() {
        return this.isOnUserDefinedLayer;
    }

    /**
     * Sets the coordinate base of this drawing item.
     * @param enumCoordinateBase coordinate base to set
     */
    public void setCoordinateBase(int enumCoordinateBase) {
        this.enumCoordinateBase = enumCoordinateBase;
    }

    /**
     * Sets the drawing style identifier of this drawing item.
     * @param drawingStyleId drawing style ID
     */
    public void setDrawingStyleId(int drawingStyleId) {
        this.drawingStyleId = drawingStyleId;
    }

    void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    /**
     * Update the content of one specified note.
     *
     * @param noteName The name of the specified note.
     * @param content The content attached to the Item.
     * @param append A boolean value specifying whether to append new content.
     */
    public void updateNote(String noteName, String content, boolean append) {
        Note note = noteMap.get(noteName);
        // Updating a missing note does nothing. It does not create one.
        if (null != note) {
            if (append) {
                // With append set, the new content goes after the existing content, for example
                // "ab" + "cd" gives "abcd".
                note.setContent(note.getContent() + content);
            } else {
                note.setContent(content);
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    void setOnUserDefinedLayer(boolean onUserDefinedLayer) {
        this.isOnUserDefinedLayer = onUserDefinedLayer;
    }

    void setTransform(MatrixTransform transform) {
        this.transform = transform;
    }

    void setVirtualDrawingArea(T virtualDrawingArea) {
        this.virtualDrawingArea = virtualDrawingArea;
    }

    void setZoomTransform(MatrixTransform zoomTransform) {
        this.zoomTransform = zoomTransform;
    }

    /**
     * Gets the media type of this item.
     *
     * @return the media type of this item.
     */
    public abstract int getMediaType();
}
