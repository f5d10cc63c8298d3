package at.stefan.wale.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class EventDispatcherTest {

    public static class Vote implements Event {
        private boolean cancelled;
        public final boolean veto;

        Vote(boolean veto) {
            this.veto = veto;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean cancelled() {
            return cancelled;
        }
    }

    public record Listener(List<String> calls) implements EventListener {
        @Eventable
        public void failing(Vote vote) {
            throw new IllegalStateException("handler fails");
        }

        @Eventable
        public void onVote(Vote vote) {
            calls.add("vote");
            if (vote.veto) vote.cancel();
        }

        @Eventable
        public void onAny(Event event) {
            calls.add("any " + event.getClass().getSimpleName());
        }

        public void notEventable(Vote vote) {
            calls.add("not eventable");
        }

        @Eventable
        public void twoParameters(Vote vote, Vote other) {
            calls.add("two parameters");
        }
    }

    @Test
    void dispatchesToHandlersOfTheEventAndItsSupertypes() {
        List<String> calls = new CopyOnWriteArrayList<>();
        EventDispatcher.addListener(new Listener(calls));

        assertFalse(EventDispatcher.dispatchEvent(new Vote(false)));
        assertEquals(List.of("any Vote", "vote"), calls.stream().sorted().toList());
        assertTrue(EventDispatcher.dispatchEvent(new Vote(true)));
    }
}
