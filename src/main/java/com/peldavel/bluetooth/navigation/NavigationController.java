/*
 * Contract for pushing, selecting and popping navigation targets given by integer ids.
 */
package com.peldavel.bluetooth.navigation;

public interface NavigationController {

    void push(int to);

    boolean select(int item);

    boolean select(int item, Runnable runnable);

    void pop();
}
