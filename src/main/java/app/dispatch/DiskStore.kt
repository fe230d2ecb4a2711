package app.dispatch

/** A disk store whose writes can fail; a failed write marks it [hasErrors]. */
class DiskStore {
    var hasErrors = false
}
