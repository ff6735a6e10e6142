// Stand-in for FTB Quests' ClearFileCacheEvent: fired each time a quest file drops its cached data.
package dev.ftb.mods.ftbquests.events;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@FunctionalInterface
public interface ClearFileCacheEvent {
    Listeners EVENT = new Listeners();

    void onClear(ServerQuestFile file);

    final class Listeners {
        private final List<ClearFileCacheEvent> listeners = new CopyOnWriteArrayList<>();

        public void register(ClearFileCacheEvent listener) {
            listeners.add(listener);
        }

        public void post(ServerQuestFile file) {
            listeners.forEach(listener -> listener.onClear(file));
        }
    }
}
