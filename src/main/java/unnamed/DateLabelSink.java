/*
 * Receives a text label and a date, each set separately.
 */
package unnamed;

import java.util.Date;

public interface DateLabelSink {

    public void setLabel(String label);

    public void setDate(Date date);

}
