package com.talreren.core.intermediate_results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief To set the units that are observed with respect to a user-defined task
 * and the entry function for intermediate result units inputted.
 *
 */
public class ObservationParameters {
    private final List<String> taskNameList = new ArrayList<>();
    /**
     * Wraps the list. Each call still takes the wrapper's own lock, so that check-then-act steps
     * such as contains-or-isEmpty see a consistent list.
     */
    private final List<String> synchronizedList = Collections.synchronizedList(taskNameList);

    /**
     * Bit mask of unit types; 0 until set.
     */
    private long resultUnitTypesOnlyForInput;

    /**
     * To add a new task element. Any intermediate results produced during the execution of
     * this task will be observed.
     * @param taskName The name of the observed task. Any intermediate results produced during
     *                the execution of this task will be exported. If the list of observed
     *                tasks is empty, the intermediate results of all tasks will be exported.
     */
    public void addObservedTask(String taskName) {
        synchronized (synchronizedList) {
            // Duplicates are kept, so one remove call undoes only one add.
            synchronizedList.add(taskName);
        }
    }


    /**
     * @return The intermediate result unit types that can be inputted. The intermediate result units other than specified
     *  will be filtered out.
     */
    public long getResultUnitTypesOnlyForInput()  {
        return resultUnitTypesOnlyForInput;
    }


    /**
     * @param taskName The name of the task ultimately supervised.
     * @return true if the task is in the list of observed tasks or the list is empty.
     */
    public boolean isTaskObserved(String taskName)  {
        synchronized (synchronizedList) {
            // An empty list means every task is observed, so removing the last task widens
            // observation rather than stopping it.
            return (synchronizedList.contains(taskName) || synchronizedList.isEmpty());
        }
    }


    /**
     * To remove a task from the list of observed tasks.
     * @param taskName The name of the task to remove from the list of observed tasks.
     */
    public void removeObservedTask(String taskName) {
        synchronized (synchronizedList) {
            // Removes only the first matching entry; a name added twice stays observed.
            synchronizedList.remove(taskName);
        }
    }

    /**
     * To set the intermediate result unit types that should only be inputted. The intermediate result units other than specified
     *  will be filtered out. You can select multiple values from the EnumIntermediateResultUnitType by using "|" symbol.
     * @param resultUnitTypesOnlyForInput The intermediate result unit types that can be inputted. The intermediate result units other than specified
     *  will be filtered out.
     */
    public void setResultUnitTypesOnlyForInput(long resultUnitTypesOnlyForInput) {
        // Values are combined with bitwise OR, so one mask may hold several types.
        this.resultUnitTypesOnlyForInput = resultUnitTypesOnlyForInput;
    }

}
