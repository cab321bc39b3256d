/* Stand-in for the gif library's animation listener: told when a GifDrawable finishes playing. */
package pl.droidsonroids.gif;

public interface AnimationListener2 {

    void onAnimationCompleted(int loopNumber);
}
