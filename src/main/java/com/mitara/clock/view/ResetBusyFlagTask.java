/*
 * Runnable that clears the list's deleting flag; DeleteAnimationListener posts it 25 ms after a
 * delete animation ends.
 */
package com.mitara.clock.view;

class ResetBusyFlagTask implements Runnable {
    final DeleteAnimationListener owner;

    ResetBusyFlagTask(DeleteAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.list.deleting = false;
    }
}
