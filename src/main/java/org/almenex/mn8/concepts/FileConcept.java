package org.almenex.mn8.concepts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.activation.FileTypeMap;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * File Concept system representation. Concept is container for files. The
 * file data is kept in the content element as text.
 * 
 */
public class FileConcept extends JavaConcept {

  // inner file representation
  protected String _fileUrl = null;
  /**
   * Set only when the URL is a file: URL or not a URL at all. For other protocols it keeps its
   * previous value, which is null in a new instance. The methods that use it answer false, an empty
   * series or no change while it is null.
   */
  protected File _file = null;

  /**
   * URL attribute.
   */
  public AttributeConcept url = new AttributeConcept("url", "url", new NilConcept());

  /*
   * header
   */
  /**
   * Length, bytes.
   */
  public AttributeConcept length = new AttributeConcept("length", "length", new NilConcept());

  /**
   * Content type.
   */
  public AttributeConcept contentType = new AttributeConcept("contentType", "contentType", new NilConcept());

  /*
   * body
   */
  /**
   * File content.
   */
  public ElementConcept content = new ElementConcept("content", "content", new NilConcept(), null);

  /**
   * Reuses this instance: the file, url, length and contentType are replaced, but content keeps
   * its old value until the next read.
   */
  public FileConcept create(StringConcept url) {
    initialize(url.toString());
    return this;
  }

  public ConceptDefinition getConceptDefinition() {
    return FileConceptDefinition.getReference();
  }

  /**
   * Checks if file exist on it's creation place.
   * 
   * @return LogicalConcept as result.
   */
  public LogicalConcept exists() {
    return new LogicalConcept(_file != null && _file.exists());
  }

  /**
   * Delete an actual file.
   * 
   * @return Boolean concept as response on operation. True value returned if
   *         file successlly deleted.
   */
  public LogicalConcept delete() {
    return new LogicalConcept(_file != null && _file.delete());
  }

  /**
   * Checks if an actual file have reading permission for an actual session
   * (user).
   * 
   * @return Concept (LogicalConcept type) as operation result.
   */
  public LogicalConcept canRead() {
    return new LogicalConcept(_file != null && _file.canRead());
  }

  /**
   * Checks if file have write permission.
   * 
   * @return LogicalConcept as boolean operation result.
   */
  public LogicalConcept canWrite() {
    return new LogicalConcept(_file != null && _file.canWrite());
  }

  /**
   * Check for existing file as ordinal.
   * 
   * @return If file exists and presented with single file return True, else
   *         false. Directories are not considered as files.
   */
  public LogicalConcept isFile() {
    return new LogicalConcept(_file != null && _file.isFile());
  }

  /**
   * Makes a new directory for an actual path.
   * 
   * @return LogicalConcept as operation result. Operation success returns True
   *         value.
   */
  public LogicalConcept mkdir() {
    // mkdirs also creates any missing parent directories. It returns false when the directory
    // already exists.
    return new LogicalConcept(_file != null && _file.mkdirs());
  }

  /**
   * Checks if an actual file is hidden.
   * 
   * @return LogicalConcept as operation result. True if the file is hidden,
   *         false otherwise or if there is no file.
   */
  public LogicalConcept isHiddenFile() {
    if (_file != null)
      return new LogicalConcept(_file.isHidden());
    return new LogicalConcept(false);
  }

  /**
   * Sets an actual file to be read-only.
   * 
   * @return LogicalConcept as operation result. Operation success returns True
   *         value.
   */
  public LogicalConcept setReadOnly() {
    return new LogicalConcept(_file != null && _file.setReadOnly());
  }

  /**
   * Renames an actual file or path.
   * 
   * @param dest the new path of the file.
   * @return LogicalConcept as operation result. Operation success returns True
   *         value.
   */
  public LogicalConcept rename(StringConcept dest) {
    // file moving
    if (_file == null || !_file.renameTo(new File(dest.toString())))
      return new LogicalConcept(false);
    // re-initialize for the new path
    initialize(dest.toString());
    // The file and attributes now describe dest. When renameTo fails, they still describe the old
    // path.
    return new LogicalConcept(true);
  }

  /**
   * Gets a list of file-links (URL) for the entries of an actual directory.
   * 
   * @return a set of StringConcept-links to found files as SeriesConcept. If an
   *         actual file is not a directory or is an empty directory then an
   *         empty SeriesConcept returned.
   */
  public SeriesConcept getLinks() {
    // listFiles gives null for a plain file, a missing path or an I/O error, and each of these
    // yields the empty series.
    File[] files = (_file != null) ? _file.listFiles() : null;
    SeriesConcept result = new SeriesConcept();

    if (files != null) {
      // obtain refs to files
      File tmpFile = null;
      for (int i = 0; i < files.length; i++) {
        tmpFile = files[i];
        try {
          result.add(new StringConcept(tmpFile.toURL().toString()));
        } catch (MalformedURLException ex) {
          // Falls back to the plain path so the entry is still listed.
          result.add(new StringConcept(tmpFile.toString()));
        }
      }
      return result;
    }
    return result;
  }

  /**
   * Returns inner content represented by common Concept class.
   * 
   * @return an actual file content.
   */
  public Concept getContent() {
    // Rereads the disk on every call. If the read fails, the content held before is returned.
    readContent();
    return content.getElementValue();
  }

  /**
   * Put new content to an actual file. As a result a previous content will be
   * overwritten.
   * 
   * @return LogicalConcept as result. If file content write successfully
   *         returned True, otherwise False.
   */
  public LogicalConcept setContent(Concept value) {
    // The in-memory content changes even if the write then fails.
    content.setElementValue(value.toTXT());
    return writeContent();
  }

  /**
   * Loads the whole file as text in the platform default charset. A missing path or a directory
   * gives empty text, and a null file leaves content untouched. Returns false only on a read
   * error, which also leaves content untouched.
   */
  public LogicalConcept readContent() {
    if (_file != null && _file.exists() && _file.isFile()) {
      StringBuffer buffer = new StringBuffer();
      try {
        BufferedReader reader = new BufferedReader(new FileReader(_file));
        try {
          int read;
          while ((read = reader.read()) != -1) {
            buffer.append((char) read);
          }
        } catch (IOException ex) {
          new ErrorConcept("error", "fileOperationFailed", ex.getMessage());
          return new LogicalConcept(false);
        } finally {
          try {
            reader.close();
          } catch (IOException ioex) {
          }
        }
      } catch (FileNotFoundException fnfex) {
        // the file could not be opened: content becomes empty
      } catch (Exception ex) {
        new ErrorConcept("error", "fileOperationFailed", ex.getMessage());
        return new LogicalConcept(false);
      }
      // Also reached after FileNotFoundException, so a file that can't be opened gives empty text.
      content.setElementValue(new StringConcept(buffer.toString()));
    } else if (_file != null && !_file.isFile()) {
      content.setElementValue(new StringConcept());
    }
    return new LogicalConcept(true);
  }

  /**
   * Creates the file when it is missing, then replaces its whole content. Returns false when there
   * is no file or it can't be written, including when creation failed.
   */
  protected LogicalConcept writeContent() {
    if (_file != null && !_file.exists())
      try {
        _file.createNewFile();
      } catch (IOException ioex) {
        new ErrorConcept("error", "fileOperationFailed", ioex.getMessage());
      }
    if (_file != null && _file.canWrite()) {
      FileWriter writer = null;
      try {
        writer = new FileWriter(_file);
        char[] contentChars = content.getElementValue().toTXT().toString()
            .toCharArray();
        writer.write(contentChars, 0, contentChars.length);
        writer.flush();
      } catch (IOException ex) {
        new ErrorConcept("error", "fileOperationFailed", ex.getMessage());
        return new LogicalConcept(false);
      } finally {
        try {
          if (writer != null)
            writer.close();
        } catch (IOException ioex) {
          new ErrorConcept("error", "fileOperationFailed", ioex.getMessage());
        }
      }
      return new LogicalConcept(true);
    } else
      return new LogicalConcept(false);
  }

  /**
   * Returns this same instance, so a clone shares the file and content with the original.
   */
  public Object clone() {
    return this;
  }

  /**
   * Strings that don't parse as URLs are taken as local paths. For a protocol other than file,
   * only _fileUrl changes.
   */
  private final void initialize(String url) {
    URL givenURL = null;
    try {
      givenURL = new URL(url);
    } catch (MalformedURLException ex) {
    }
    // TODO: check protocols
    if (givenURL == null || givenURL.getProtocol().toLowerCase().equals("file")) {
      // local file instantiation
      if (givenURL != null)
        _file = new File(givenURL.getPath());
      else
        _file = new File(url);
      _fileUrl = url;
      // set global attributes
      try {
        this.url.setAttributeValue(new StringConcept(_file.toURL().toString()));
      } catch (MalformedURLException ex) {
      }
      // File.length is 0 for a missing file.
      length.setAttributeValue(new IntegerConcept(_file.length()));
      // The type is guessed from the file name by the default FileTypeMap; the content is not
      // read.
      contentType.setAttributeValue(new StringConcept(FileTypeMap.getDefaultFileTypeMap().getContentType(_file)));
    }// TODO: other protocols
    _fileUrl = url;
  }

  /**
   * Starts at the empty path, which is passed to initialize in URL form when the conversion
   * succeeds.
   */
  public FileConcept() {
    _file = new File("");
    try {
      _fileUrl = _file.toURL().toString();
    } catch (MalformedURLException me) {
      _fileUrl = _file.toString();
    }
    initialize(_fileUrl);
  }

  public FileConcept(String url) {
    initialize(url);
  }

}
