/*
 * Receives an expiry date and an enabled flag from callers.
 */
package unnamed;

import java.util.Date;

public interface DateFlagSink {

    public void setExpiry(Date date);

    public void setEnabled(boolean enable);

}
