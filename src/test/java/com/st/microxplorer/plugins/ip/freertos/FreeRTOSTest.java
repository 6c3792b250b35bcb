/*
 * JUnit tests that open projects through the TestProject helpers and check what the FreeRTOS
 * object produces. They cover the IP values and code generation arguments for each object kind,
 * the configuration state, and the minimum for the maximum priorities. They also check the heap in
 * use against configTOTAL_HEAP_SIZE, C type sizes, the dependency list, and the panel built from
 * an older database.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.TestProject.EXAMPLE;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.argument;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.ip;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.maxPrioritiesMin;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.open;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FreeRTOSTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onEnableLoadsEveryObjectAndWritesItBack() throws Exception {
        open(EXAMPLE);

        // The IP value stores priorities as numbers: osPriorityNormal is 0, osPriorityHigh is 2
        // and osPriorityBelowNormal is -1.
        assertEquals("defaultTask,0,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL;"
                + "sensorTask1,2,256,StartSensorTask,As weak,&sensor1,Static,sensorTask1Buffer,sensorTask1ControlBlock;"
                + "sensorTask2,2,256,StartSensorTask,As weak,&sensor2,Dynamic,NULL,NULL;"
                + "logTask,-1,160,StartLogTask,Default,NULL,Dynamic,NULL,NULL", value("Tasks01"));
        // The argument keeps the priority names and adds GenFuncDef after the entry function.
        // sensorTask2 repeats StartSensorTask, so it gets 0.
        assertEquals("defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL,Dynamic,NULL,NULL;"
                + "sensorTask1,osPriorityHigh,256,StartSensorTask,1,As weak,&sensor1,Static,sensorTask1Buffer,sensorTask1ControlBlock;"
                + "sensorTask2,osPriorityHigh,256,StartSensorTask,0,As weak,&sensor2,Dynamic,NULL,NULL;"
                + "logTask,osPriorityBelowNormal,160,StartLogTask,1,Default,NULL,Dynamic,NULL,NULL", argument("Threads"));
        // The IP value adds the item size after the type, 2 for uint16_t and 4 for a pointer; the
        // argument on the next line does not include it.
        assertEquals("sensorQueue,16,uint16_t,2,Dynamic,NULL,NULL;logQueue,8,char*,4,Dynamic,NULL,NULL", value("Queues01"));
        assertEquals("sensorQueue,16,uint16_t,Dynamic,NULL,NULL;logQueue,8,char*,Dynamic,NULL,NULL", argument("Queues"));
        assertEquals("blinkTimer,BlinkCallback,osTimerPeriodic,Default,NULL,Dynamic,NULL;"
                + "watchdogTimer,WatchdogCallback,osTimerOnce,Default,NULL,Dynamic,NULL", value("Timers01"));
        assertEquals("dataMutex,Dynamic,NULL", value("Mutexes01"));
        assertEquals("busMutex,Static,busMutexControlBlock", value("RecursiveMutexes01"));
        assertEquals("rxSem,Dynamic,NULL", value("BinarySemaphores01"));
        assertEquals("poolSem,4,Dynamic,NULL", value("CountingSemaphores01"));
        // Object kinds whose tables write the same entries to both places.
        String[][] sameInBoth = {{"Timers01", "Timers"}, {"Mutexes01", "Mutexes"}, {"RecursiveMutexes01", "RecursiveMutexes"},
            {"BinarySemaphores01", "BinarySemaphores"}, {"CountingSemaphores01", "Semaphores"}};
        for (String[] keyAndArgument : sameInBoth) {
            assertEquals(value(keyAndArgument[0]), argument(keyAndArgument[1]));
        }

        // cleared name cells are written as empty trailing fields, and read back as they are
        Path project = folder.newFile("cleared.ioc").toPath();
        // A minimal project using Static allocation with empty buffer and control block names.
        Files.write(project, Arrays.asList("IPs=FREERTOS", "FREERTOS.Tasks01=t1,0,128,F1,Default,NULL,Static,,",
                "FREERTOS.Queues01=q1,16,uint16_t,2,Static,,"));
        open(project.toString());
        assertEquals("t1,0,128,F1,Default,NULL,Static,,", value("Tasks01"));
        assertEquals("q1,16,uint16_t,2,Static,,", value("Queues01"));
    }

    @Test
    public void setConfigurationStateAddsTheDefaultTaskOnce() throws Exception {
        FreeRTOS freeRTOS = open(null);
        freeRTOS.setConfigurationState();

        assertEquals("CONFIGURED", freeRTOS.getState());
        assertEquals(1, freeRTOS.getTasksCount());
        // Only six fields are expected for the default task here.
        assertEquals("defaultTask,0,128,StartDefaultTask,Default,NULL", value("Tasks01"));
        assertEquals("defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL", argument("Threads"));
    }

    @Test
    public void setConfigurationStateClearsUnusedTablesAndReportsAHeapThatDoesNotFit() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        // Taking FREERTOS out of the in-use IPs makes the state NOT_USED and empties every table.
        MxSystem.getMxMcu().getInUseIPs().remove(ip("FREERTOS"));
        freeRTOS.setConfigurationState();

        assertEquals("NOT_USED", freeRTOS.getState());
        assertEquals(0, freeRTOS.getTasksCount() + freeRTOS.getQueuesCount() + freeRTOS.getTimersCount()
                + freeRTOS.getMutexesCount() + freeRTOS.getRecursiveMutexesCount() + freeRTOS.getBinarySemaphoresCount()
                + freeRTOS.getCountingSemaphoresCount());

        MxSystem.getMxMcu().getInUseIPs().add(ip("FREERTOS"));
        freeRTOS.onDisable();
        // A 1000-byte heap, set while disabled and read on enable, is below the 5132 bytes the
        // example's objects take, so the state becomes Error.
        ip("FREERTOS").setParameterValue("configTOTAL_HEAP_SIZE", "1000");
        freeRTOS.onEnable();
        freeRTOS.setConfigurationState();
        assertEquals("Error", freeRTOS.getState());
    }

    @Test
    public void maxPrioritiesMinimumFollowsTasksAndMiddlewarePriorities() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        // sensor tasks at osPriorityHigh (5) over LWIP 4 and USB_HOST osPriorityAboveNormal (4)
        assertEquals(6, maxPrioritiesMin(), 0);

        ip("LWIP").setParameterValue("TCPIP_THREAD_PRIO", "6");
        // LWIP at 6 is above the tasks' 5, so the minimum rises to 7 and a refresh is flagged.
        freeRTOS.adjustMaxPriority(freeRTOS.getThreadTable());
        assertEquals(7, maxPrioritiesMin(), 0);
        assertTrue(FreeRTOS.isRefreshNeeded());

        // A second call with nothing changed clears the flag.
        freeRTOS.adjustMaxPriority(freeRTOS.getThreadTable());
        assertFalse(FreeRTOS.isRefreshNeeded());

        ip("USB_HOST").setParameterValue("USBH_PROCESS_PRIO", "osPriorityLow");
        freeRTOS.adjustMaxPriority(freeRTOS.getThreadTable());
        // Changing a middleware priority sets the flag again.
        assertTrue(FreeRTOS.isRefreshNeeded());
    }

    @Test
    public void heapInUseIsTheSumOfItsPartsAndMustStayBelowTheConfiguredHeap() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        // TCB: 96 + 8 for each of task notifications, trace facility and mutexes
        int tcb = 120;
        // Stacks are counted in 4-byte words, and only the three Dynamic tasks are included: 632 +
        // 1144 + 760 = 2536.
        int tasks = (tcb + 128 * 4) + (tcb + 256 * 4) + (tcb + 160 * 4);
        // Each queue takes 76 plus 16 plus its length times its item size, which is 124 for each
        // queue and 248 in all.
        int queues = (76 + 16 + 16 * 2) + (76 + 16 + 8 * 4);
        int timers = 2 * 48;
        // Three Dynamic objects count: dataMutex, rxSem and poolSem. The Static busMutex is not
        // included.
        int mutexesAndSemaphores = 3 * 88;
        int idleTask = tcb + 128 * 4;
        int timerTask = tcb + 2 * 128 * 4;
        int timerQueue = 76 + 12 * 10 + 16;
        // 2536 + 248 + 96 + 264 + 632 + 1144 + 212 = 5132 bytes.
        int total = tasks + queues + timers + mutexesAndSemaphores + idleTask + timerTask + timerQueue;
        assertEquals(total, freeRTOS.getTotalHeapSizeInUse());

        ip("FREERTOS").setParameterValue("configTOTAL_HEAP_SIZE", String.valueOf(total));
        // A heap equal to the total is not enough; it must be strictly larger.
        assertFalse(freeRTOS.isComputedSizeOK());
        // Hexadecimal is accepted as well: 0x140d is 5133.
        ip("FREERTOS").setParameterValue("configTOTAL_HEAP_SIZE", "0x" + Integer.toHexString(total + 1));
        assertTrue(freeRTOS.isComputedSizeOK());
    }

    @Test
    public void queueItemTypesHaveTheirCortexMSize() {
        assertEquals(1, SharedServices.computesTypeSize("uint8_t"));
        // Leading, trailing and repeated spaces are ignored.
        assertEquals(2, SharedServices.computesTypeSize(" unsigned  short "));
        // Any type ending in * counts as a 4-byte pointer.
        assertEquals(4, SharedServices.computesTypeSize("struct frame *"));
        assertEquals(8, SharedServices.computesTypeSize("double"));
        // A type name missing from the table gives -1.
        assertEquals(-1, SharedServices.computesTypeSize("frame_t"));
    }

    @Test
    public void onDisableClearsTablesAndDependenciesNameTheMiddlewaresInUse() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        // The list is expected in exactly this order.
        assertEquals(Arrays.asList("CMSIS_RTOS", "FREERTOS", "LWIP", "USB_HOST"), freeRTOS.getDependencyList());

        freeRTOS.onDisable();
        assertEquals(0, freeRTOS.getTasksCount() + freeRTOS.getQueuesCount() + freeRTOS.getTimersCount());
    }

    @Test
    public void anOlderDatabaseKeepsNoTablesAndStillGivesAPanel() throws Exception {
        Path database = folder.getRoot().toPath();
        // Copies every stub database file with its FirstAddedTab lines removed, which makes it an
        // older database. The path is relative to the working directory.
        for (File file : new File("stubs/db").listFiles()) {
            List<String> lines = Files.readAllLines(file.toPath()).stream()
                    .filter(line -> !line.startsWith("FirstAddedTab=")).collect(Collectors.toList());
            Files.write(database.resolve(file.getName()), lines);
        }
        FreeRTOS freeRTOS = open(EXAMPLE, database.toString());

        // With such a database, no tables are made and the panel keeps only its parameter tab.
        assertNull(freeRTOS.getThreadTable());
        assertEquals(1, ((JTabbedPane) freeRTOS.getUI()).getTabCount());
    }
}
