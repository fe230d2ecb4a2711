/*
 * Wraps another okio FileSystem and forwards each overridden operation to it, changing three
 * behaviours: k creates missing parent directories first, list returns sorted paths, and
 * metadataOrNull rebuilds metadata for symlinks.
 */
package app.dispatch

import okio.FileHandle
import okio.FileMetadata
import okio.FileSystem
import okio.Path
import okio.Sink
import okio.Source

class ForwardingFileSystem(
  val delegate: FileSystem,
) : FileSystem() {
  override fun j(file: Path): FileHandle = delegate.j(file)

  override fun source(file: Path): Source = delegate.source(file)

  override fun a(file: Path): Sink = delegate.a(file)

  // Creates any missing parent directories before opening the sink.
  override fun k(file: Path): Sink = run {
    file.parent?.let { parent ->
      val toCreate = ArrayDeque<Path>()
      // Walks up until the first existing ancestor, and addFirst puts outer directories first, so
      // for /a/b/c/f with only /a present it creates /a/b, then /a/b/c.
      var original: Path? = parent
      while (original != null) {
        if (exists(original)) {
          break // Path already exists.
        }
        toCreate.addFirst(original)
        original = original.parent
      }
      for (path in toCreate) {
        createDirectory(path)
      }
    }
    delegate.k(file)
  }

  override fun metadataOrNull(path: Path): FileMetadata? = delegate.metadataOrNull(path)?.let { metadata ->
    if (metadata.symlinkTarget == null) {
      metadata
    } else {
      // Copies every field into a new FileMetadata when a symlink target is set; otherwise the
      // delegate's object is returned as is.
      FileMetadata(
        isRegularFile = metadata.isRegularFile,
        isDirectory = metadata.isDirectory,
        symlinkTarget = metadata.symlinkTarget,
        size = metadata.size,
        createdAtMillis = metadata.createdAtMillis,
        lastModifiedAtMillis = metadata.lastModifiedAtMillis,
        lastAccessedAtMillis = metadata.lastAccessedAtMillis,
        extras = metadata.extras,
      )
    }
  }

  /**
   * Sorts a copy of the listing, so callers get paths in Path order whatever order the delegate
   * returns.
   */
  override fun list(dir: Path): List<Path> = delegate.list(dir).toMutableList().apply {
    sort()
  }

  override fun createDirectory(dir: Path) = delegate.createDirectory(dir)

  override fun atomicMove(source: Path, target: Path) = delegate.atomicMove(source, target)

  override fun delete(path: Path) = delegate.delete(path)

  override fun toString(): String = "${this::class.simpleName}($delegate)"
}
