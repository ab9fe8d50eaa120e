/*
 * Builds a singly linked list of steps behind a root and runs it from the root on submit. A step
 * advances only when its code calls next, which may happen later, for example from a click, so the
 * chain can span waits for user input.
 */
package com.tortetro.anysdk.agreement;

// Runs a chain of steps; each step moves on to the next one by calling Chain.next().
class TaskFlow {
    interface Chain {
        void next();

        Task then(Exec task);
    }

    interface Exec {
        void exec(Chain chain);
    }

    class Task implements Exec, Chain {

        private Task next;

        private Exec run;

        private TaskFlow flow;

        public Task(TaskFlow flow, Exec run) {
            this.flow = flow;
            this.run = run;
        }

        /**
         * Replaces any earlier successor, so calling then twice on one step keeps only the last
         * one.
         */
        public Task then(Exec task) {
            next = new Task(flow, task);
            return next;
        }

        public void submit() {
            flow.submit();
        }

        /**
         * Runs the successor with itself as its chain; on the last step this does nothing.
         */
        public void next() {
            if (next != null) {
                next.exec(next);
            }
        }

        public void exec(Chain chain) {
            run.exec(chain);
        }

    }

    private Task root;

    public Task then(Exec task) {
        root = new Task(this, task);
        return root;
    }

    private void submit() {
        root.exec(root);
    }

    /**
     * The root step only forwards to its successor, so submit begins with the first step added.
     */
    public static Task init() {
        return new TaskFlow().then((chain) -> chain.next());
    }
}
