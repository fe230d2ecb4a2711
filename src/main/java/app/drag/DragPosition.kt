package app.drag

/** A drag's position in pixels. */
class DragPosition(val x: Float, val y: Float)
