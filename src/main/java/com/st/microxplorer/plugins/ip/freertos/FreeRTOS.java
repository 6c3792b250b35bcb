/*
 * Provides the FreeRTOS configuration plugin: it holds seven object tables (tasks, queues, timers,
 * mutexes, recursive mutexes, binary and counting semaphores) and keeps them in step with the IP's
 * parameters and code-generation arguments. onEnable creates the parameter manager and the tables,
 * parses the semicolon-separated entries stored under each "…Keys" parameter into table rows,
 * writes them back to the IP, raises the minimum allowed configMAX_PRIORITIES and records whether
 * the computed heap usage fits configTOTAL_HEAP_SIZE. getUI builds the panel and tabs. The heap
 * routines read the tab tables once a panel exists and the plugin's own tables before that. Static
 * fields carry the last seen LWIP and USB host priorities from one adjustMaxPriority call to the
 * next.
 */
package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MutexesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TasksAndQueuesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TimersAndSemaphoresTab;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.RTOSConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * The state string chosen in setConfigurationState is stored in the inherited mState. The
 * footprint flag shared through FootprintTab.footprintOK can turn that state into "Error".
 */
public final class FreeRTOS extends IPUIPlugin implements ButtonStateConstants {
    private static final Logger LOGGER = Logger.getLogger(FreeRTOS.class.getName());

    /**
     * Stays null until getUI runs. The helpers below test it to choose their data source: with a
     * panel they read the tables held by the tabs, and without one they read the table fields of
     * this class.
     */
    private RtosPanel mainPanel = null;

    /**
     * Created lazily in onEnable. Most methods below dereference it, so onEnable has to run before
     * them.
     */
    private ParamManager paramManager = null;
    private TasksAndQueuesTab tasksAndQueuesTab = null;
    private TimersAndSemaphoresTab timersAndSemaphoresTab = null;
    private MutexesTab mutexesTab = null;
    private FootprintTab footprintTab = null;

    /**
     * These seven tables are all null until createTables runs. After that they are built together
     * and never replaced.
     */
    private ThreadTable threadTable = null;
    private QueueTable queueTable = null;
    private TimerTable timerTable = null;
    /**
     * The mutex table and the recursive mutex table use the same column names, MUTEX_COLUMN_NAMES.
     * The binary semaphore table is a BinarySemaphoreTable too, but it is built with
     * BINARY_SEMAPHORE_COLUMN_NAMES.
     */
    private BinarySemaphoreTable mutexTable = null;
    private BinarySemaphoreTable recursiveMutexTable = null;
    private BinarySemaphoreTable binarySemaphoreTable = null;
    private CountingSemaphoreTable countingSemaphoreTable = null;

    // tells whether the tables have already been created
    private boolean tablesCreated = false;

    // next variables are used to detect IP priority changes with FREERTOS refresh
    private static int usbhPriority = -1;
    /**
     * A value of -1 means no priority has been seen yet. The field is static, so the last seen
     * value is shared by every instance and survives between calls. adjustMaxPriority compares
     * against it to detect a change.
     */
    private static int lwipPriority = -1;
    /**
     * adjustMaxPriority sets this back to false on every call. It becomes true only when a tracked
     * LWIP or USB host priority differs from the value seen on the previous call.
     */
    private static boolean refreshNeeded = false;

    public FreeRTOS() {
        super();
        LOGGER.debug("FreeRTOS constructor");
        // The constructor only logs the user defines. No plugin state is set up here.
        Map<String, String> userDefines = MxSystem.getMxSystem().getDefines();
        for (String define : userDefines.keySet()) {
            LOGGER.debug(define + " " + userDefines.get(define));
        }
    }

    public ParamManager getParamManager() {
        return paramManager;
    }

    public TasksAndQueuesTab getThreadTab() {
        return tasksAndQueuesTab;
    }

    public TimersAndSemaphoresTab getTimerSemaphoreTab() {
        return timersAndSemaphoresTab;
    }

    public MutexesTab getMutexesTab() {
        return mutexesTab;
    }

    public ThreadTable getThreadTable() {
        return threadTable;
    }

    public QueueTable getQueueTable() {
        return queueTable;
    }

    public TimerTable getTimerTable() {
        return timerTable;
    }

    public BinarySemaphoreTable getMutexTable() {
        return mutexTable;
    }

    public BinarySemaphoreTable getRecursiveMutexTable() {
        return recursiveMutexTable;
    }

    public BinarySemaphoreTable getBinarySemaphoreTable() {
        return binarySemaphoreTable;
    }

    public CountingSemaphoreTable getCountingSemaphoreTable() {
        return countingSemaphoreTable;
    }

    /**
     * Reports the outcome of the most recent adjustMaxPriority call, from any instance, because
     * the flag is static.
     */
    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    /**
     * The tables are cleared only when tablesCreated is true, because clearAllTables dereferences
     * every table field and those fields are null before createTables.
     */
    public void onDisable() {
        LOGGER.debug("onDisable (" + this.toString() + ")");

        // remove all items from the tables
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI() && tablesCreated) {
            LOGGER.debug("Tables should be cleared");
            clearAllTables();
        }
    }

    /**
     * Requires all seven tables to exist. It empties their rows but keeps the table objects, so
     * the tabs built on them stay valid.
     */
    private void clearAllTables() {
        threadTable.removeAlItems();
        queueTable.removeAlItems();
        timerTable.removeAlItems();
        mutexTable.removeAlItems();
        recursiveMutexTable.removeAlItems();
        binarySemaphoreTable.removeAlItems();
        countingSemaphoreTable.removeAlItems();
    }

    /**
     * The order matters here. The tables must exist before they are filled. They are filled from
     * the IP before their content is pushed back into it. The priority check then reads the filled
     * thread table. The footprint check runs even when the config is not loaded, and in that case
     * it uses empty tables.
     */
    public void onEnable() {
        LOGGER.debug("onEnable (" + this.toString() + ")");

        // create parameter Manager
        if (paramManager == null) {
            paramManager = new ParamManager(ip);
        }

        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            // create tables
            createTables();

            // fetch all variables from configuration file
            Middleware mwIp = (Middleware) ip;
            if(mwIp != null) {
                // When the IP says no configuration is to be loaded, the tables are left empty.
                // The later setConfigurationState call can then seed the default task.
                if (mwIp.isLoadConfig()) {
                    LOGGER.debug("Tables should be filled in");
                    fetchObjectsFromConfigFile();

                    // add all variables to IP
                    addVariablesToIP(mwIp);

                    // check if TASK priority is greater than MAX_PRIORITIES 
                    adjustMaxPriority(threadTable);
                } else {
                    LOGGER.debug("Keep tables empty");
                }

                // check if the footprint fits in the heap
                LOGGER.debug("FOOTPRINT needs to be COMPUTED !!!!");
                // FootprintTab.footprintOK is a static flag. setConfigurationState reads it to
                // force the "Error" state, and getUI reads it to pick the footprint tab icon.
                FootprintTab.footprintOK = isComputedSizeOK();
                LOGGER.debug("Leaving onEnable with FootprintTab.footprintOK == " + FootprintTab.footprintOK);
            }
        }
    }

    /**
     * The configured heap size is parsed as hex when it starts with "0x" and as decimal otherwise:
     * "0x3C00" and "15360" both give 15360. Any failure leaves 0. Any exception while computing
     * usage is swallowed and leaves the usage at 0. The comparison is strict, so a usage equal to
     * the heap size counts as not fitting, and an unparsed heap size of 0 never fits.
     */
    public boolean isComputedSizeOK() {
        int totalHeapSizeFetched = 0;
        try {
            // get value
            Parameter param = paramManager.getParam("configTOTAL_HEAP_SIZE");
            String value = param.getCurrentValue();
            int radix = 10; // default radix value
            if (value.startsWith("0x")) {
                radix = 16;
                // replace removes every "0x" in the string, not only the prefix. Only the "0x"
                // prefix switches the radix; any other text goes to parseInt unchanged.
                value = value.replace("0x", "");
            }
            totalHeapSizeFetched = Integer.parseInt(value, radix);
        }
        catch(NumberFormatException e) {
            LOGGER.debug("NumberFormatException in getConfigTotalHeapSize: " + e.getClass() + " " + e.getMessage());
        }
        catch(Exception e) {
            LOGGER.debug("Exception in getConfigTotalHeapSize: " + e.getClass() + " " + e.getMessage());
        }
        LOGGER.debug("totalHeapSizeFetched: " + totalHeapSizeFetched);

        int total = 0;
        try {
            total = getTotalHeapSizeInUse();
            LOGGER.debug("********************* COMPUTED TOTAL: " + total);
        }
        catch(Exception e) {
        }

        return totalHeapSizeFetched > total;
    }

    /**
     * The flag is set before any table is built. Repeated onEnable calls then keep the same table
     * objects, and with them the rows and the tab bindings.
     */
    private void createTables() {
        // create tables only if needed
        if (!tablesCreated) {
            tablesCreated = true;
            threadTable = new ThreadTable(this);
            queueTable = new QueueTable(this);
            timerTable = new TimerTable(this);
            mutexTable = new BinarySemaphoreTable(this, RTOSConstants.MUTEX_COLUMN_NAMES);
            recursiveMutexTable = new BinarySemaphoreTable(this, RTOSConstants.MUTEX_COLUMN_NAMES);
            binarySemaphoreTable = new BinarySemaphoreTable(this, RTOSConstants.BINARY_SEMAPHORE_COLUMN_NAMES);
            countingSemaphoreTable = new CountingSemaphoreTable(this);
            LOGGER.debug("Tables created!");
        }
    }

    // next method should be used by GUIs to fetch the value of one parameter 
    public int getParameterValue(String parameter) {
        // The sentinel -1 is returned both for names outside the accepted list and for values that
        // do not parse. Callers compare the result with 1, so -1 reads as "disabled".
        int result = -1;

        // Only the nine names below are accepted. They all share one block that parses the current
        // value. Any other name is logged as unexpected and returns -1.
        switch(parameter) {
            // intentional fallthrough
            case "configUSE_TIMERS":
            case "configUSE_MUTEXES":
            case "configUSE_RECURSIVE_MUTEXES":
            case "configUSE_COUNTING_SEMAPHORES":
            case "configTIMER_TASK_PRIORITY":
            case "configMAX_TASK_NAME_LEN":
            case "configMAX_PRIORITIES":
            case "configTOTAL_HEAP_SIZE":
            case "configMINIMAL_STACK_SIZE":
            {
                // get value
                Parameter param = paramManager.getParam(parameter);
                String value = param.getCurrentValue();
                int radix = 10; // default radix value
                // Hex example: "0x10" becomes "10" with radix 16, giving 16. A plain "10" gives
                // 10.
                if (value.startsWith("0x")) {
                    radix = 16;
                    value = value.replace("0x", "");
                }
                try {
                    result = Integer.parseInt(value, radix);
                }
                catch(NumberFormatException e) {
                    LOGGER.error("Exception caught in getParameterValue ("+parameter+")");
                }
            }
            break;

            default:
                LOGGER.error("getParameterValue: unexpected case detected: " + parameter);
                break;
        }

        return result;
    }

    // next method should be used by GUIs to fetch the value of one parameter 
    public String getParameter(String parameter) {
        // Returns an empty string when the parameter does not exist. Checks such as equals("0") in
        // the heap routines therefore treat a missing parameter as not matching.
        String result = "";
        Parameter param = paramManager.getParam(parameter);
        if (param != null) {
            result = param.getCurrentValue();
        }
        return result;
   }

    /**
     * A new RtosPanel is built on every call, but each tab is created only once and is then
     * re-added to the new panel. A tab's index is the panel's tab count when that tab was first
     * created. If FirstAddedTab or SecondAddedTab is missing, the bare panel is returned without
     * tabs or icon update.
     */
    public Component getUI() {
        LOGGER.debug("getUI <-- IN");
        mainPanel = new RtosPanel(this,paramManager);

        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            // add available tabs to the main panel
            Parameter param = paramManager.getParam("FirstAddedTab");
            if (param == null) {
                return mainPanel;
            }
            String firstAddedTab = param.getCurrentValue();

            param = paramManager.getParam("SecondAddedTab");
            if (param == null) {
                return mainPanel;
            }
            String secondAddedTab = param.getCurrentValue();

            // create tasksAndQueuesTab only if needed
            if (tasksAndQueuesTab == null) {
                tasksAndQueuesTab = new TasksAndQueuesTab(firstAddedTab, mainPanel.getTabCount(), paramManager, ip, this);
            }
            mainPanel.addTab(tasksAndQueuesTab);

            // create timerSemaphoreTab only if needed
            if (timersAndSemaphoresTab == null) {
                timersAndSemaphoresTab = new TimersAndSemaphoresTab(secondAddedTab, mainPanel.getTabCount(), ip, this);
            }
            mainPanel.addTab(timersAndSemaphoresTab);
            
            // create mutexesTab only if needed
            if (mutexesTab == null) {
                mutexesTab = new MutexesTab("Mutexes", mainPanel.getTabCount(), ip, this);
            }
            mainPanel.addTab(mutexesTab);

            // create footprintTab only if needed
            if (footprintTab == null) {
                footprintTab = new FootprintTab("FreeRTOS Heap Usage", mainPanel.getTabCount(), this);
            }
            mainPanel.addTab(footprintTab);

            // setTables is called only after all four tabs are on the panel.
            tasksAndQueuesTab.setTables();
            timersAndSemaphoresTab.setTables();
            mutexesTab.setTables();

            mainPanel.restoreTheSelectedTab();
            
            // Checks the priority bound again each time the UI is built, because LWIP or USB host
            // priorities may have changed since onEnable.
            if (threadTable != null) {
                adjustMaxPriority(threadTable);
            }
        }

        updateTabIcon(footprintTab, FootprintTab.footprintOK);
        LOGGER.debug("getUI --> OUT");
        return mainPanel;
    }

    // add default task in the table
    private void addDefaultTaskInTable() {
        // The default task's stack size is the current text of configMINIMAL_STACK_SIZE. Its nine
        // values follow the same column order that defineTasks uses: name, priority, stack, entry
        // function, option, parameters, allocation, buffer, control block.
        Parameter param = paramManager.getParam("configMINIMAL_STACK_SIZE");
        String stackSize = param.getCurrentValue();

        threadTable.addItem("defaultTask",  "osPriorityNormal", stackSize, "StartDefaultTask", "Default", "NULL", "Dynamic", "NULL", "NULL");
    }

    // add table variables to IP
    private void addVariablesToIP(Middleware mwIp) {
        // Each table writes its rows into the IP under the given variable name. Timers, mutexes,
        // recursive mutexes and counting semaphores are written only when their config switch
        // reads 1. Binary semaphores, queues and threads are always written.
        if (mwIp == null) {
            throw new IllegalArgumentException("Null argument in addVariablesToIP!!!");
        }

        // handle timers
        if (useTimers()) {
            // add timers to Ip
            timerTable.addVariablesToIp(mwIp, "Timers");
        }

        // handle mutexes if any
        int mutexValue = getParameterValue("configUSE_MUTEXES");
        LOGGER.debug("mutexValue: " + mutexValue);
        if (mutexValue == 1) {
            mutexTable.addVariablesToIp(mwIp, "Mutexes");
        }

        // handle recursive mutexes if any
        int recursiveMutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
        LOGGER.debug("recursiveMutexValue: " + recursiveMutexValue);
        if (recursiveMutexValue == 1) {
            recursiveMutexTable.addVariablesToIp(mwIp, "RecursiveMutexes");
        }

        // handle binary semaphores
        binarySemaphoreTable.addVariablesToIp(mwIp, "BinarySemaphores");

        // handle counting semaphores if any
        int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
        LOGGER.debug("semaphoreValue: " + semaphoreValue);
        if (semaphoreValue == 1) {
            countingSemaphoreTable.addVariablesToIp(mwIp, "Semaphores");
        }

        queueTable.addVariablesToIp(mwIp, "Queues");
        threadTable.addVariablesToIp(mwIp, "Threads");
    }

    // add DefaultTask to IP (.ioc file)
    private void addDefaultTasktoIp(Middleware mwIp) {
        // Reads row 0 of the thread table. setConfigurationState has just put the default task
        // there. The task is then published twice: as the "Threads" code-generation argument and
        // as the IP parameter under the first task key.
        if (mwIp == null) {
            throw new IllegalArgumentException("Null argument in addVariablesToIP!!!");
        }

        TableModel tableModel = threadTable.getModel();
        String name= (String)tableModel.getValueAt(0, 0);
        String priority = (String)tableModel.getValueAt(0, 1);
        String stacksize = (String)tableModel.getValueAt(0, 2);
        String function = (String)tableModel.getValueAt(0, 3);
        String option = (String)tableModel.getValueAt(0, 4);
        String parameters= (String)tableModel.getValueAt(0, 5);

        // STEP 1: handle its representation as code generation argument,
        // format "Name,Priority,Size,FunctionName,GenFuncDef,Option,Parameters"
        String generateStartFunction = "1";

        // build parameter value according to the format
        String taskForCodeGen = name+","+priority+","+stacksize+","+function+","+generateStartFunction;
        // The code-generation string has seven fields, with GenFuncDef forced to "1". A 128-word
        // stack gives "defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL".
        taskForCodeGen += ","+option;
        taskForCodeGen += ","+parameters;
        LOGGER.debug("=====>  addDefaultTasktoIp :" + taskForCodeGen);

        // update arguments according with whole task data
        updateArguments(mwIp, "Threads", taskForCodeGen);

        // STEP 2: handle its representation as Parameter key 
        String taskKey = getFirstKeyForTasks();

        // build parameter value according to the format
        int cmsisPriority = threadTable.convertToInteger(priority);
        // The IP string has six fields and no GenFuncDef. The priority name is replaced by the
        // number that threadTable.convertToInteger returns. Allocation, buffer and control block
        // are not included, so defineTasks will fall back to "Dynamic", "NULL", "NULL" when it
        // reads this entry.
        String taskForIocFile = name+","+cmsisPriority+","+stacksize+","+function;
        taskForIocFile += ","+option;
        taskForIocFile += ","+parameters;

        // now set parameter with its key
        ip.setParameterValue(taskKey,taskForIocFile);
    }

    // return first key for a given IP Parameter 
    private String getFirstKey(String refParameterName, String defaultValue) {
        // Returns the text before the first ';' of the named parameter: "Tasks01;Tasks02" gives
        // "Tasks01". The default is used only when the parameter is missing. An empty value splits
        // into one empty field, so it returns "" rather than the default.
        String keyName = defaultValue;

        Parameter param = paramManager.getParam(refParameterName);
        if (param != null) {
            String keys = param.getCurrentValue();
            String[] fields = keys.split(";");
            if (fields.length > 0) {
                keyName = fields[0];
                LOGGER.debug("getFirstKey for refParameter: " + refParameterName + " == " + keyName);
            }
        }

        return keyName;
    }

    /**
     * Each of these wrappers pairs a "…Keys" parameter with the same default key that the matching
     * fetch method falls back to.
     */
    public String getFirstKeyForTasks() {
        return getFirstKey("TasksKeys", "Tasks01");
    }

    public String getFirstKeyForQueues() {
        return getFirstKey("QueuesKeys", "Queues01");
    }

    public String getFirstKeyForTimers() {
        return getFirstKey("TimersKeys", "Timers01");
    }

    public String getFirstKeyForMutexes() {
        return getFirstKey("MutexesKeys", "Mutexes01");
    }

    public String getFirstKeyForRecursiveMutexes() {
        return getFirstKey("RecursiveMutexesKeys", "RecursiveMutexes01");
    }

    public String getFirstKeyForBinarySemaphores() {
        return getFirstKey("BinarySemaphoresKeys", "BinarySemaphores01");
    }

    public String getFirstKeyForCountingSemaphores() {
        return getFirstKey("CountingSemaphoresKeys", "CountingSemaphores01");
    }

    // overriding IPUIPlugin method
    @Override
    public void setConfigurationState() {
        // The parameter manager computes the state first. "NOT_USED" clears the tables.
        // "CONFIGURED" seeds the default task, into both the table and the IP, only when the
        // thread table is empty, so an existing first task is never duplicated. Finally, a heap
        // footprint that does not fit overrides the state with "Error" before it is stored in
        // mState.
        paramManager.setConfigurationState();
        String configState = paramManager.getConfigurationState();
        LOGGER.debug(configState);

        // treatment only if database is compatible with GUI
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            if (configState.equalsIgnoreCase("NOT_USED")) {
                LOGGER.debug("Tables should be cleared");
                clearAllTables();
            }
            if (configState.equalsIgnoreCase("CONFIGURED")) {
                if (threadTable.getRowCount() == 0) {
                    LOGGER.debug("Add task0 to the table");
                    addDefaultTaskInTable();
                    addDefaultTasktoIp((Middleware) ip);
                } else {
                    LOGGER.debug("task0 already added to the table");
                }
            }
        }
        LOGGER.debug("Compatible with Footprint tab: " + FootprintTab.footprintOK);
        if (!FootprintTab.footprintOK) configState = "Error";
        mState = configState;
    }

    /**
     * Starts from the shared-component dependencies of the parameter manager and appends the name
     * of every middleware that is in use in the project.
     */
    public List<String> getDependencyList() {
        List<String> dependencies = paramManager.fetchSharedComponentsDependency();
        for (IP middleware : getMiddlewaresInUse()) {
            dependencies.add(middleware.getName());
        }
        LOGGER.debug("Dependencies for " + ip.getInstanceName() + " : " + dependencies);
        return dependencies;
    }

    /**
     *  Get the list of middlewares in use (among IP list)
     *  @return a list containing middlewares in use in the current project
     */
    private List<IP> getMiddlewaresInUse() {
        // Keeps every in-use IP that is a Middleware. The USBH_PROCESS_PRIO and Task1 default
        // values read here go only to the log and do not affect the result.
        List<IP> middlewares = new ArrayList<>();

        for (IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
            if (currentIp instanceof Middleware) {
                String middlewareName = currentIp.getName();
                LOGGER.debug("Middleware in use: " + middlewareName);
                String value = "";
                switch( middlewareName ) {
                    case "USB_HOST":
                        value = currentIp.getParameterDefaultValue("USBH_PROCESS_PRIO");
                        LOGGER.debug("USBH_PROCESS_PRIO:" + value);
                        break;
                    default:
                        break;
                }
                middlewares.add(currentIp);
                value = currentIp.getParameterDefaultValue("Task1");
                LOGGER.debug("Task1: " + value);
            }
        }
        return middlewares;
    }

    /**
     * Each fetch appends rows to a table. These calls run only from onEnable on a loaded config,
     * just after createTables.
     */
    private void fetchObjectsFromConfigFile() {
        // fetch all elements to get the default values from configuration file
        fetchTasks();
        fetchQueues();
        fetchTimers();
        fetchMutexes();
        fetchRecursiveMutexes();
        fetchBinarySemaphores();
        fetchCountingSemaphores();
    }

    /**
     * Each ';'-separated key in TasksKeys (default "Tasks01") names an IP parameter. That
     * parameter's value may itself hold several ';'-separated task entries. A key with no value
     * gives null, which defineTasks ignores. The other fetch methods follow the same two-level
     * pattern.
     */
    private void fetchTasks() {
        Parameter param = paramManager.getParam("TasksKeys");
        String keys = "Tasks01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineTasks(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Each entry needs at least name, priority, stack size and entry function. Missing optional
     * fields get defaults: with 4 fields the option is "Default" and the parameters "NULL";
     * allocation, buffer and control block are read only when there are at least 9 fields, so 7 or
     * 8 fields still give "Dynamic", "NULL", "NULL".
     */
    private void defineTasks(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        StringTokenizer tasks = new StringTokenizer(value, ";");
        while (tasks.hasMoreTokens()){
            // task fields will be done according to following format;
            // ARRAY["TaskName","Priority","Stack Size(Words)","Entry Function","Code Generation Option","Parameters","Allocation","Buffer Ptr","Control Block Ptr",]

            int priority = 0;
            String option;
            String parameters;
            String taskAllocation;
            String taskBuffer;
            String taskControlBlock;

            // With a limit of -1, split keeps trailing empty fields, so "t,3,128,f,," gives 6
            // fields rather than 4.
            String[] taskFields = tasks.nextToken().split(",", -1);
            int nbFields = taskFields.length;
            try {
                // The priority is stored as a number. A value that does not parse is logged and
                // left at 0, and that 0 is passed to convertToString.
                priority = Integer.parseInt(taskFields[1]);
            }
            catch (NumberFormatException e) {
                LOGGER.error("Exception caught in defineTasks ("+taskFields[1]+")");
            }

            // get Code Generation Option if availbale
            if (nbFields >= 5) {
                option = taskFields[4];
            } else {
                option = "Default";
            }

            // get Parameters if availbale
            if (nbFields >= 6) {
                parameters = taskFields[5];
            } else {
                parameters = "NULL";
            }

            // get Allocation, Buffer PTR, Control Block if availbale
            if (nbFields >= 9) {
                taskAllocation = taskFields[6];
                taskBuffer = taskFields[7];
                taskControlBlock = taskFields[8];
            } else {
                taskAllocation = "Dynamic";
                taskBuffer = "NULL";
                taskControlBlock = "NULL";
            }
            threadTable.addItem(taskFields[0], threadTable.convertToString(priority), taskFields[2], taskFields[3], option, parameters, taskAllocation, taskBuffer, taskControlBlock);
        }
    }

    private void fetchQueues() {
        Parameter param = paramManager.getParam("QueuesKeys");
        String keys = "Queues01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineQueues(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineQueues(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        // Queue entries take allocation, buffer and control block from fields 4 to 6 only when
        // there are exactly 7 fields. Otherwise "Dynamic", "NULL", "NULL" are used. Fields 0 to 2
        // fill the name, element count and element type columns.
        StringTokenizer queues = new StringTokenizer(value,";");
        while (queues.hasMoreTokens()){
            String queueAllocation;
            String queueBuffer;
            String queueControlBlock;
            String[] queueFields = queues.nextToken().split(",", -1);

            // get Allocation, Buffer PTR, Control Block if availbale
            if (queueFields.length == 7) {
                queueAllocation = queueFields[4];
                queueBuffer = queueFields[5];
                queueControlBlock = queueFields[6];
            } else {
                queueAllocation = "Dynamic";
                queueBuffer = "NULL";
                queueControlBlock = "NULL";
            }
            queueTable.addItem(queueFields[0],queueFields[1],queueFields[2],queueAllocation, queueBuffer, queueControlBlock);
        }
    }

    private void fetchTimers() {
        Parameter param = paramManager.getParam("TimersKeys");
        String keys = "Timers01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineTimers(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineTimers(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        // Each timer entry takes its name and two more fields from positions 0 to 2. The option is
        // read from 4 fields up and the parameters from 5 fields up. Allocation and control block
        // are read only with exactly 7 fields: a 6-field entry keeps "Dynamic" and "NULL".
        StringTokenizer timers = new StringTokenizer(value,";");
        while (timers.hasMoreTokens()){
            String timerOption; 
            String timerParameters; 
            String timerAllocation;
            String timerControlBlock;

            String[] fields = timers.nextToken().split(",", -1);
            int nbFields = fields.length;

            // set default values for timerOption and timerParameters
            timerOption = "Default";
            timerParameters = "NULL";

            // set default value for Allocation, Control Block
            timerAllocation = "Dynamic";
            timerControlBlock = "NULL";

            // get Code Generation Option if availbale
            if (nbFields >= 4) {
                timerOption = fields[3];
            }
            // get Parameters if availbale
            if (nbFields >= 5) {
                timerParameters = fields[4];
            }
            // get Allocation, Control Block if availbale
            if (nbFields == 7) {
                timerAllocation = fields[5];
                timerControlBlock = fields[6];
            }

            timerTable.addItem(fields[0],fields[1],fields[2],timerOption, timerParameters, timerAllocation, timerControlBlock);
        }
    }

    private void fetchMutexes() {
        Parameter param = paramManager.getParam("MutexesKeys");
        String keys = "Mutexes01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineMutexes(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineMutexes(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        // Mutex entries take allocation and control block only when there are exactly 3 fields, so
        // "m1" becomes m1, Dynamic, NULL. The recursive mutex and binary semaphore parsers below
        // follow the same rule.
        StringTokenizer mutexes = new StringTokenizer(value,";");
        while (mutexes.hasMoreTokens()){
            // mutex fields will be done according to following format;
            // ARRAY["Mutex Name","Allocation","Control Block Ptr",]

            String mutexAllocation;
            String controlBlock;
            String[] fields = mutexes.nextToken().split(",", -1);

            // get Allocation, Control Block if availbale
            if (fields.length == 3) {
                mutexAllocation = fields[1];
                controlBlock = fields[2];
            } else {
                mutexAllocation = "Dynamic";
                controlBlock = "NULL";
            }

            mutexTable.addItem(fields[0],mutexAllocation, controlBlock);
        }
    }

    private void fetchRecursiveMutexes() {
        Parameter param = paramManager.getParam("RecursiveMutexesKeys");
        String keys = "RecursiveMutexes01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineRecursiveMutexes(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineRecursiveMutexes(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        StringTokenizer mutexes = new StringTokenizer(value,";");
        while (mutexes.hasMoreTokens()){
            // mutex fields will be done according to following format;
            // ARRAY["Mutex Name","Allocation","Control Block Ptr",]

            String mutexAllocation;
            String controlBlock;
            String[] fields = mutexes.nextToken().split(",", -1);

            // get Allocation, Control Block if availbale
            if (fields.length == 3) {
                mutexAllocation = fields[1];
                controlBlock = fields[2];
            } else {
                mutexAllocation = "Dynamic";
                controlBlock = "NULL";
            }

            recursiveMutexTable.addItem(fields[0],mutexAllocation, controlBlock);
        }
    }

    private void fetchBinarySemaphores() {
        Parameter param = paramManager.getParam("BinarySemaphoresKeys");
        String keys = "BinarySemaphores01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineBinarySemaphore(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineBinarySemaphore(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        StringTokenizer semaphores = new StringTokenizer(value,";");
        while (semaphores.hasMoreTokens()){
            // semaphore fields will be done according to following format;
            // ARRAY["Semaphore Name","Allocation","Control Block Ptr",]

            String semaphoreAllocation;
            String controlBlock;
            String[] fields = semaphores.nextToken().split(",", -1);

            // get Allocation, Control Block if availbale
            if (fields.length == 3) {
                semaphoreAllocation = fields[1];
                controlBlock = fields[2];
            } else {
                semaphoreAllocation = "Dynamic";
                controlBlock = "NULL";
            }

            binarySemaphoreTable.addItem(fields[0],semaphoreAllocation, controlBlock);
        }
    }

    private void fetchCountingSemaphores() {
        Parameter param = paramManager.getParam("CountingSemaphoresKeys");
        String keys = "CountingSemaphores01";
        if (param != null) {
            keys = param.getCurrentValue();
        }
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while (fields.hasMoreTokens()){
            defineCountingSemaphores(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    private void defineCountingSemaphores(String value) {
        if(value == null || value.isEmpty()){
            return;
        }
        StringTokenizer semaphores = new StringTokenizer(value,";");
        while (semaphores.hasMoreTokens()){
            // semaphore fields will be done according to following format;
            // ARRAY["Semaphore Name","Desired Count","Allocation","Control Block Ptr",]
            String semaphoreAllocation;
            String controlBlock;
            String[] fields = semaphores.nextToken().split(",", -1);
            // Counting semaphores carry an extra count field at index 1. Allocation and control
            // block are therefore read only when there are exactly 4 fields.
            if (fields.length == 4) {
                semaphoreAllocation = fields[2];
                controlBlock = fields[3];
            } else {
                semaphoreAllocation = "Dynamic";
                controlBlock = "NULL";
            }

            countingSemaphoreTable.addItem(fields[0], fields[1], semaphoreAllocation, controlBlock);
        }
    }

    // update arguments according with the provided data
    public void updateArguments(Middleware ip, String varName, String values) {
        // The ip parameter hides the field of the same name. Every argument in every reference
        // config file whose name matches varName, ignoring case, gets the same value.
        LOGGER.debug(ip.getName() + " " + varName + " " + values);
        for (RefConfigFile file: ip.getListOfRefConfigFiles()) {
            for (Argument arg: file.getArguments()) {
                if (arg.getName().equalsIgnoreCase(varName)) {
                    LOGGER.debug("RefConfigFile: "+file.getName()+" has "+varName);
                    arg.setArgumentValue(values);
                }
            }
        }
    }

    // check if TASK priority is greater than MAX_PRIORITIES
    public void adjustMaxPriority(ThreadTable table) {
        // update min limitation of RefParameter Max_Priorities if needed
        Middleware mwIp = (Middleware) ip;
        // Finds the highest priority used: each task row's priority name, converted to 0–6, the
        // LWIP TCPIP_THREAD_PRIO read as a plain integer, and the USB host priority name. The
        // minimum of configMAX_PRIORITIES is then set one above it. Example: tasks at
        // osPriorityNormal (3) and osPriorityHigh (5) with no middleware give a minimum of 6.
        RefParameter refParam = mwIp.getRefParameter("configMAX_PRIORITIES");
        LOGGER.debug("Min value for configMAX_PRIORITIES: " + refParam.getMin());

        int highestPriority = 0;
        String taskName;
        String priority = null;
        TableModel tableModel = table.getModel();
        int rowCount = tableModel.getRowCount();
        try {
            for (int i = 0; i < rowCount; i++) {
                taskName = (String)tableModel.getValueAt(i, 0);
                priority = (String)tableModel.getValueAt(i, 1);
                int taskPriority = convertToFreeRTOSPriority(priority);
                LOGGER.debug("adjustMaxPriority ==> taskName: " + taskName + " prio: " + taskPriority);
                if (taskPriority > highestPriority) {
                    highestPriority = taskPriority;
                }
            }
        }
        catch(NumberFormatException e) {
            LOGGER.debug("issue found with: "+priority);
        }

        refreshNeeded = false;
 
        // A fresh ParamManager is built for each LWIP or USB host IP found, so their current
        // values are read on every call.
        for (IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
            if (currentIp instanceof Middleware) {
                String middlewareName = currentIp.getName();
                ParamManager usbParamManager;
                ParamManager lwipParamManager;
                Parameter usbPrioParam;
                Parameter lwipPrioParam;

                switch (middlewareName) {
                    case "LWIP":
                        // get LWIP TCPIP_THREAD priority
                        lwipParamManager = new ParamManager(currentIp);
                        lwipPrioParam = lwipParamManager.getParam("TCPIP_THREAD_PRIO");
                        int lwipPrio = Integer.parseInt(lwipPrioParam.getCurrentValue());
                        LOGGER.debug("TCPIP_THREAD_PRIO:" + lwipPrio);
                        if (lwipPrio > highestPriority) highestPriority = lwipPrio;
                        // No refresh is flagged the first time, while the stored value is still
                        // -1. Example: a stored 24 followed by a reading of 25 flags a refresh; in
                        // both cases the new value is then stored.
                        if (lwipPriority != lwipPrio && lwipPriority != -1) {
                            refreshNeeded = true;
                        }
                        lwipPriority = lwipPrio;
                        break;

                    case "USB_HOST":
                        // get USBH_PROCESS_PRIO
                        usbParamManager = new ParamManager(currentIp);
                        usbPrioParam = usbParamManager.getParam("USBH_PROCESS_PRIO");
                        int usbhPrio = convertToFreeRTOSPriority(usbPrioParam.getCurrentValue());
                        LOGGER.debug("USBH_PROCESS_PRIO:" + usbhPrio);
                        if (usbhPrio > highestPriority) highestPriority = usbhPrio;
                        if (usbhPriority != usbhPrio && usbhPriority != -1) {
                            refreshNeeded = true;
                        }
                        usbhPriority = usbhPrio;
                        break;

                    default:
                        break;
                }
            }
        }

        if (refreshNeeded) LOGGER.debug("REFRESH NEEDED !!!!!!!!!!!!!!!!!!!!! " + highestPriority);

        LOGGER.debug("Lowest priority in use : " + highestPriority);

        refParam.setMin(1+highestPriority);
        LOGGER.debug("New min value for configMAX_PRIORITIES: " + refParam.getMin());
    }

    /**
     * Maps the names osPriorityIdle through osPriorityRealtime to 0 through 6. Any other string,
     * including a plain number, returns 3, the same value as osPriorityNormal.
     */
    private int convertToFreeRTOSPriority(String priority) {
		switch( priority ){
              case "osPriorityIdle":
                   return 0;
              case "osPriorityLow":
                   return 1;
              case "osPriorityBelowNormal":
                   return 2;
              case "osPriorityNormal":
                   return 3;
              case "osPriorityAboveNormal":
                   return 4;
              case "osPriorityHigh":
                   return 5;
              case "osPriorityRealtime":
                   return 6;
              default:
                   return 3;
		}
    }

    /**
     * Starts at 0x60 (96) and adds 8 for each of three options: task notifications equal to 1,
     * trace facility enabled, and mutexes enabled. With all three on the size is 120; with none it
     * is 96.
     */
    public int getTCBSize() {
        int size = 0x60;
        Parameter param = paramManager.getParam("configUSE_TASK_NOTIFICATIONS");
        if (param != null && Integer.parseInt(param.getCurrentValue()) == 1) {
            size += 8;
        }

        if (getUseTraceFacilityParameter().equalsIgnoreCase("enabled")) {
            size += 8;
        }
        if (getUseMutexesParameter().equalsIgnoreCase("enabled")) {
            size += 8;
        }

        return size;
    }

    /**
     * With a panel, the value comes from the property on tab 0, and an absent property gives "",
     * which is not "enabled". Without a panel, only a current value of "1" counts as "enabled".
     * getUseMutexesParameter below uses the same two paths.
     */
    private String getUseTraceFacilityParameter() {
        String result = "disabled";
        if (mainPanel != null) {
           result = getPropertyValue(0, "configUSE_TRACE_FACILITY");
        } else {
            Parameter param = paramManager.getParam("configUSE_TRACE_FACILITY");
            if(param != null && param.getCurrentValue().equals("1")) {
                result = "enabled";
            }
        }
        return result;
    }

    private String getUseMutexesParameter() {
        String result = "disabled";
        if (mainPanel != null) {
           result = getPropertyValue(0, "configUSE_MUTEXES");
        } else {
            Parameter param = paramManager.getParam("configUSE_MUTEXES");
            if(param != null && param.getCurrentValue().equals("1")) {
                result = "enabled";
            }
        }
        return result;
    }

    // get property value of a given parameter
    private String getPropertyValue(int tabIndex, String parameterName) {
        // A null property becomes "". The cast assumes any value present is a String.
        String result = "";

        Object obj = mainPanel.getPropertyValue(tabIndex, parameterName);
        if (obj != null) {
            result = (String)obj;
        }

        return result;
    }

    // ==============================================================
    // ==================    HEAP ROUTINES    =======================
    // ==============================================================

    public int totalHeapSizeForUserTasks(String allocationOption) {
        // Adds the per-task size of each row whose allocation column (6) equals the given option.
        // Example: two "Dynamic" tasks with 128-word stacks and a 96-byte TCB give 2 × 608 = 1216.
        int rowCount = getTasksCount();
        int size = 0;
        for(int i=0;  i < rowCount; i++) {
            if (getTaskAllocationOption(i).equals(allocationOption)) {
                size += heapSizeForOneUserTask(i);
            }
        }
        return size;
    }

    /**
     * The stack column is in words and is converted at 4 bytes per word. Example: 128 words gives
     * 512 bytes, plus a 96-byte TCB, for 608.
     */
    public int heapSizeForOneUserTask(int index) {
        // fetch stack size (in words)
        String stackSize = (String) getThreadsTableModel().getValueAt(index,2);
        // convert in bytes
        return getTCBSize() + (Integer.parseInt(stackSize)*4);
    }

    public int getTasksCount() {
        return getThreadsTableModel().getRowCount();
    }

    public String getTaskName(int index) {
        return (String) getThreadsTableModel().getValueAt(index,0);
    }

    public String getTaskStartFunction(int index) {
        return (String) getThreadsTableModel().getValueAt(index,3);
    }

    public int getTaskStackSizeInWords(int index) {
        // fetch stack size (in words)
        String stackSize = (String) getThreadsTableModel().getValueAt(index,2);
        return Integer.parseInt(stackSize);
    }

    /**
     * With a panel, the rows come from the table held by the tasks-and-queues tab; without one,
     * they come from this plugin's own threadTable. The other …TableModel helpers below choose
     * their source by the same rule.
     */
    private TableModel getThreadsTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getThreadTable().getModel();
        } else {
            tableModel = threadTable.getModel();
        }
        return tableModel;
    }

    public String getTaskAllocationOption(int index) {
        return (String) getThreadsTableModel().getValueAt(index,6);
    }

    public int getQueuesCount() {
        return getQueuesTableModel().getRowCount();
    }

    /**
     * Counts the rows whose allocation column (3) text equals the given option.
     */
    public int getQueuesCount(String allocationOption) {
        TableModel model = getQueuesTableModel();
        int rowCount = model.getRowCount();
        int queuesCount = 0;
        String opt;
        for(int i=0;  i < rowCount; i++) {
            opt = model.getValueAt(i, 3).toString();
            if (opt.equals(allocationOption)) queuesCount++;
        }
        return queuesCount;
    }

    public String getQueueName(int index) {
        return (String) getQueuesTableModel().getValueAt(index,0);
    }
    
    public String getQueueOption(int index) {
        return (String) getQueuesTableModel().getValueAt(index,3);
    }

    public int getQueueElementsNumber(int index) {
        // fetch elements number
        String elementsNumber = (String) getQueuesTableModel().getValueAt(index,1);
        return Integer.parseInt(elementsNumber);
    }

    /**
     * The raw element type text from column 2 is returned only when computesTypeSize gives -1 for
     * it. When the size is known, an empty string is returned.
     */
    public String getQueueElementType(int index) {
        TableModel tableModel = getQueuesTableModel();
        String result = "";
        int size = getQueueElementsSize(index);
        if (size == -1) {
            result = (String) tableModel.getValueAt(index,2);
        }
        return result;
    }

    public int getQueueElementsSize(int index) {
        // fetch elements size
        String elementSize = (String) getQueuesTableModel().getValueAt(index,2);
        return SharedServices.computesTypeSize(elementSize);
    }

    /**
     * Size is 0x4c (76) plus 16 plus the element count times the element size. An element type
     * whose size gives -1 counts as 4 bytes. Example: 10 elements of 4 bytes give 76 + 16 + 40 =
     * 132.
     */
    public int heapSizeForOneUserQueue(int index) {
        TableModel tableModel = getQueuesTableModel();
        int size = 0x4c;
        String elementsNumber = (String) tableModel.getValueAt(index,1);
        int elementSizeNb = getQueueElementsSize(index);
        if (elementSizeNb == -1) {
            elementSizeNb = 4;
        }
        size += 16 + (Integer.parseInt(elementsNumber)*elementSizeNb);
        return size;
    }

    /**
     * Adds the per-queue size only for rows whose column 3 equals the given option.
     */
    public int totalHeapSizeForUserQueues(String allocationOption) {
        int rowCount = getQueuesCount();
        int size = 0;

        TableModel tableModel = getQueuesTableModel();
        String option;
        for (int i=0; i < rowCount; i++) {
            option = (String) tableModel.getValueAt(i,3);
            if (option.equals(allocationOption)) { 
                size += heapSizeForOneUserQueue(i);
            }
        }
        return size;
    }

    private TableModel getQueuesTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getQueueTable().getModel();
        } else {
            tableModel = queueTable.getModel();
        }
        return tableModel;
    }

    public int getTimersCount(){
        return getTimersTableModel().getRowCount();
    }

    public String getTimerName(int index){
        return (String) getTimersTableModel().getValueAt(index,0);
    }

    public String getTimerAllocationOption(int index){
        return (String) getTimersTableModel().getValueAt(index,5);
    }

    /**
     * Returns 0x30 (48) whatever the index. totalHeapSizeForUserTimers uses the same 48 bytes per
     * timer.
     */
    public int heapSizeForUserTimers(int index) {
        return 0x30;
    }

    public String getTimerCallback(int index){
        return (String) getTimersTableModel().getValueAt(index,1);
    }

    private TableModel getTimersTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getTimerTable().getModel();
        } else {
            tableModel = timerTable.getModel();
        }
        return tableModel;
    }

    /**
     * This amount is added only when MEMORY_ALLOCATION is exactly "0", which a missing parameter
     * never is. Example: a minimal stack of 128 words with a 96-byte TCB gives 96 + 512 = 608.
     */
    public int heapSizeForIdleTask() {
        int size = 0;
        // add IDLE Task (only when MEMORY_ALLOCATION is 0)
        if(getParameter("MEMORY_ALLOCATION").equals("0")) {
            size += getTCBSize() + (getMinimalStackSize()*4);
        }
        return size;
    }

    // minimal stack size is expressed in word (4 bytes), so function returns value in words
    public int getMinimalStackSize() {
        // Returns -1 when configMINIMAL_STACK_SIZE does not parse, and that -1 then goes into the
        // size formulas.
        return getParameterValue("configMINIMAL_STACK_SIZE");
    }

    public int heapSizeForTimerTask() {
        int size = 0;
        // add TIMER task
        if(useTimers() && getParameter("MEMORY_ALLOCATION").equals("0")) {
            // Counted only when timers are in use and MEMORY_ALLOCATION is "0". The stack depth is
            // in words, so a depth of 256 with a 96-byte TCB gives 96 + 1024 = 1120.
            size += getTCBSize() + (4*getTimerTaskStackDepth());
        }
        return size;
    }

    // Timer task stack size is expressed in word (4 bytes), so function returns value in words
    public int getTimerTaskStackDepth() {
        int result = 0;
        Parameter param = paramManager.getParam("configTIMER_TASK_STACK_DEPTH");

        String value = param.getCurrentValue();
        try {
            // The exact expression text "( configMINIMAL_STACK_SIZE * 2 )" is recognized and
            // turned into twice the minimal stack, so 128 gives 256. Any other text is parsed as a
            // number. If it does not parse, 0 is returned.
            if(value.equals("( configMINIMAL_STACK_SIZE * 2 )")) {
                result = 2 * getMinimalStackSize();
            } else {
                result = Integer.parseInt(value);
            }
        }
        catch(NumberFormatException e) {
        }

        return result;
    }

    public int heapSizeForTimerQueue() {
        int size = 0;
        // add TIMER Queue (only when MEMORY_ALLOCATION is 0)
        if(useTimers() && getParameter("MEMORY_ALLOCATION").equals("0")) {
            // Equals 76 + 12 × length + 16. A queue length of 10 gives 76 + 120 + 16 = 212.
            // Nothing is counted unless timers are used and MEMORY_ALLOCATION is "0".
            size += 0x4C + (0xC * getTimerQueueLength() + 0x10);
        }
        return size;
    }

    public int getTimerQueueLength() {
        Parameter param = paramManager.getParam("configTIMER_QUEUE_LENGTH");
        String value = param.getCurrentValue();
        return Integer.parseInt(value);
    }

    public int totalHeapSizeForUserTimers(String allocationOption) {
        int size = 0;
        // Counts only timer rows whose column 5 matches the option, at 48 bytes each: three
        // "Dynamic" timers give 144. When configUSE_TIMERS is not 1, the result is 0 whatever the
        // table holds.
        if (useTimers()) {
            TableModel tableModel = getTimersTableModel();
            int rowCount = tableModel.getRowCount();
            String option;
            int rowCountWithRightOption = 0;
            for (int i=0; i < rowCount; i++) {
                option = (String) tableModel.getValueAt(i,5);
                if (option.equals(allocationOption)) { 
                    rowCountWithRightOption++;
                }
            }
            size += rowCountWithRightOption*48;
        }
        return size;
    }

    /**
     * A value that does not parse gives -1 from getParameterValue, so timers count as unused.
     */
    public boolean useTimers() {
        return getParameterValue("configUSE_TIMERS") == 1; 

    }

    /**
     * Each matching mutex or semaphore costs 48 + 40 = 88 bytes. Example: 2 binary semaphores and
     * 1 mutex give 3 × 88 = 264. Mutexes, recursive mutexes and counting semaphores count only
     * when their switch is 1; binary semaphores always count.
     */
    public int totalHeapSizeForMutexesAndSemaphores(String allocationOption) {
        int semaphoresCount = getBinarySemaphoresCount(allocationOption) + getCountingSemaphoresCount(allocationOption);
        int mutexesCount = getMutexesCount(allocationOption) + getRecursiveMutexesCount(allocationOption);
        int size = (semaphoresCount + mutexesCount) * (48+40);

        return size;
    }

    public int getMutexesCount() {
        if (getParameterValue("configUSE_MUTEXES") == 1) { 
            return getMutexTableModel().getRowCount();
        }
        return 0;
    }

    /**
     * The allocation option is column 1 in the mutex and binary semaphore tables. It is column 2
     * in the counting semaphore table, after the count.
     */
    public int getMutexesCount(String allocationOption) {
        int mutexesCount = 0;
        if (getParameterValue("configUSE_MUTEXES") == 1) { 
            TableModel model = getMutexTableModel();
            int rowCount = model.getRowCount();
            String opt;
            for(int i=0;  i < rowCount; i++) {
                opt = model.getValueAt(i, 1).toString();
                if (opt.equals(allocationOption)) mutexesCount++;
            }
        }
        return mutexesCount;
    }

    public String getMutexName(int index) {
        return (String) getMutexTableModel().getValueAt(index,0);
    }

    public String getMutexOption(int index) {
        return (String) getMutexTableModel().getValueAt(index,1);
    }

    /**
     * These rows come from the mutexes tab once a panel exists. Binary and counting semaphores
     * come from the timers-and-semaphores tab instead.
     */
    private TableModel getMutexTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = mutexesTab.getMutexTable().getModel();
        } else {
            tableModel = mutexTable.getModel();
        }
        return tableModel;
    }

    public int getRecursiveMutexesCount() {
        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) { 
            return getRecursiveMutexTableModel().getRowCount();
        }
        return 0;
    }

    public int getRecursiveMutexesCount(String allocationOption) {
        int mutexesCount = 0;
        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) { 
            TableModel model = getRecursiveMutexTableModel();
            int rowCount = model.getRowCount();
            String opt;
            for(int i=0;  i < rowCount; i++) {
                opt = model.getValueAt(i, 1).toString();
                if (opt.equals(allocationOption)) mutexesCount++;
            }
        }
        return mutexesCount;
    }

    public String getRecursiveMutexName(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index,0);
    }

    public String getRecursiveMutexOption(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index,1);
    }

    private TableModel getRecursiveMutexTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = mutexesTab.getRecursiveMutexTable().getModel();
        } else {
            tableModel = recursiveMutexTable.getModel();
        }
        return tableModel;
    }

    /**
     * Unlike the other kinds, the binary semaphore counts are not gated by a config switch.
     */
    public int getBinarySemaphoresCount() {
        return getBinarySemaphoreTableModel().getRowCount();
    }

    public int getBinarySemaphoresCount(String allocationOption) {
        TableModel model = getBinarySemaphoreTableModel();
        int rowCount = model.getRowCount();
        int semaphoresCount = 0;
        String opt;
        for(int i=0;  i < rowCount; i++) {
            opt = model.getValueAt(i, 1).toString();
            if (opt.equals(allocationOption)) semaphoresCount++;
        }
        return semaphoresCount;
    }

    public String getBinarySemaphoreName(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index,0);
    }

    public String getBinarySemaphoreOption(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index,1);
    }

    private TableModel getBinarySemaphoreTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getBinarySemaphoreTable().getModel();
        } else {
            tableModel = binarySemaphoreTable.getModel();
        }
        return tableModel;
    }

    public int getCountingSemaphoresCount() {
        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) { 
            return getCountingSemaphoreTableModel().getRowCount();
        }
        return 0;
    }

    public int getCountingSemaphoresCount(String allocationOption) {
        int semaphoresCount = 0;
        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) { 
            TableModel model = getCountingSemaphoreTableModel();
            int rowCount = model.getRowCount();
            String opt;
            for(int i=0;  i < rowCount; i++) {
                opt = model.getValueAt(i, 2).toString();
                if (opt.equals(allocationOption)) semaphoresCount++;
            }
        }
        return semaphoresCount;
    }

    public String getCountingSemaphoreName(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index,0);
    }

    public String getCountingSemaphoreOption(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index,2);
    }

    private TableModel getCountingSemaphoreTableModel() {
        TableModel tableModel;
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getCountingSemaphoreTable().getModel();
        } else {
            tableModel = countingSemaphoreTable.getModel();
        }
        return tableModel;
    }
 
    /**
     * This method and the delegates below dereference mainPanel directly. They need getUI to have
     * run first.
     */
    public void updateFootprintStatus() {
        mainPanel.updateFootprintStatus();
    }

    public String getHeapScheme() {
        return mainPanel.getHeapScheme();
    }

    public int getConfigTotalHeapSize() {
        return mainPanel.getConfigTotalHeapSize();
    }

    /**
     * Only "Dynamic" user objects are counted. The timer task, timer queue and idle task are added
     * only when MEMORY_ALLOCATION is "0", and the timer parts only when timers are used.
     * isComputedSizeOK compares this sum with configTOTAL_HEAP_SIZE.
     */
    public int getTotalHeapSizeInUse() {
        int totalUserSize = totalHeapSizeForUserTasks("Dynamic") + totalHeapSizeForUserQueues("Dynamic") + totalHeapSizeForUserTimers("Dynamic");
        int totalTimersSize = heapSizeForTimerTask() + heapSizeForTimerQueue();
        int totalMutexesSize = totalHeapSizeForMutexesAndSemaphores("Dynamic");

        return totalUserSize + totalTimersSize + totalMutexesSize + heapSizeForIdleTask();
    }

    public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
        mainPanel.updateTabIcon(tab, isOk);
    }

    // ============================================================
    // ==================    Demo Main program    =================
    // ============================================================
    public static void main(String[] args) {
        LOGGER.debug("main");

        // populate the list of IPs to be traced
        Class ipPluginClass = FreeRTOS.class;
        String ipMatch = "FREERTOS.*";

        // The plugin class is registered with the name pattern before MicroXplorer.main is handed
        // the same arguments.
        IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
        MicroXplorer.main(args);
    }
}
