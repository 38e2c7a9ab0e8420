// Part of the stand-in for the Minecraft server: runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    private static class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    // A delay of 0 runs on the next tick; period 0 runs once
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Bukkit turns period 0 into 1 and repeats every tick; here it runs once.
        tasks.put(nextId, new Task(task, currentTick + Math.max(1, delay), period));
        return nextId++;
    }

    public int runTask(JavaPlugin plugin, Runnable task) {
        return scheduleSyncRepeatingTask(plugin, task, 1, 0);
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.due != currentTick || !tasks.containsKey(entry.getKey())) continue;
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(entry.getKey());
            }
            // A task that throws is reported, and the other tasks still run
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().show("Task #" + entry.getKey() + " generated an exception: " + e);
            }
        }
    }
}
