/*
 * Stand-in for the marker interface the browser request and the consent component's listener
 * share in the libraries the app ships.
 */
package motion;

public interface SignificantMotionListener {
}
