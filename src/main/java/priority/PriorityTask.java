/*
 * An interface whose single method returns an integer task priority.
 */
package priority;

/**
 * 带优先级的任务，数值越大越先执行
 */
public interface PriorityTask {
    int getPriority();
}
