package de.tellero.sai;

import de.dravozo.DataObject;
import de.dravozo.util.DataObjectAccess;

/** The status of the SAI service, sent under the url "status". */
public class StatusData implements DataObjectAccess {

  private final DataObject dataObject;

  public StatusData(DataObject dataObject) {
    this.dataObject = dataObject;
    dataObject.setUrl("status");
  }

  @Override
  public DataObject getDataObject() {
    return dataObject;
  }

  @Override
  public String toString() {
    return dataObject.toString();
  }
}
