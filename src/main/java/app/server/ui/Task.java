package app.server.ui;

/**
 * Single-method unit of work; callers run it by calling execute.
 */
public interface Task {

    /**
     * Executes the task.
     */
    void execute();
}
