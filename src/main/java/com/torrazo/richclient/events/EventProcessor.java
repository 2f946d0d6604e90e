package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.EventHub;

/**
 * Connects the user interface layer to the events of the runtime: it installs its adapters in the
 * {@link EventHub} and tells since when events wait in the queue (the busy state of the user interface).
 */
public class EventProcessor {

	private final EventsManager manager;

	public EventProcessor(EventsManager manager) {
		this.manager = manager;
	}

	/**
	 * installs the adapters of the processor in the event hub
	 */
	public void install() {
		EventHub.longProvider = new EventTimeProvider(this);
		EventHub.menuActionMarker = new EventListenerAdapter(this);
		EventHub.menuVisibilityMarker = new EventSourceAdapter(this);
	}

	/**
	 * @return the time (ms) since which events wait to be handled, 0 while none waits
	 */
	long currentTimestamp() {
		EventsManager em = manager != null ? manager : ClientApp.getInstance().getEventsManager();
		return em != null ? em.getFirstEventTime() : 0;
	}

	public EventsManager getManager() {
		return manager;
	}
}
