/*
 * Declares a single no-argument initialize() hook for implementers to supply.
 */
package unnamed;

public interface Initializable {

    void initialize();

}
