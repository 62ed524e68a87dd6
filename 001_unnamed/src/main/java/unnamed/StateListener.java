/*
 * Declares the two no-argument callbacks start3 and stop that implementers provide.
 */
package unnamed;

interface StateListener {
    void start3();

    void stop();
}
