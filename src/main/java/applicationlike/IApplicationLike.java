/*
 * Lifecycle hooks that Router calls on components it creates from a class name.
 */
package applicationlike;

public interface IApplicationLike {
    void onCreate();
    void onStop();
}
