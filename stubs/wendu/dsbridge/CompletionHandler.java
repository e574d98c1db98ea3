/** Stand-in for DSBridge (wendu.dsbridge, not served by any registry): the handler a bridged Java method uses to answer the page. */
package wendu.dsbridge;

/**
 * Answers one call from the page. complete(...) ends the call (the page callback is removed);
 * setProgressData(...) sends an intermediate value and keeps the callback.
 */
public interface CompletionHandler {
    void complete(Object retValue);

    void complete();

    void setProgressData(Object value);
}
