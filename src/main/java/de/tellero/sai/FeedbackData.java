package de.tellero.sai;

import de.dravozo.DataObject;
import de.dravozo.util.DataObjectAccess;

/** Feedback of the vehicle to a request, sent under the url "feedback". */
public class FeedbackData implements DataObjectAccess {

  private final DataObject dataObject;

  public FeedbackData(DataObject dataObject) {
    this.dataObject = dataObject;
    dataObject.setUrl("feedback");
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
