package de.dravozo.util;

import de.dravozo.DataObject;

/**
 * A typed view on a {@link DataObject}.
 */
public interface DataObjectAccess {

  DataObject getDataObject();
}
