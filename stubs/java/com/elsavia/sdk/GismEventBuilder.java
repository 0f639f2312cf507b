/* Stand-in for the UC Gism SDK (outside code): builds the register and pay events. */
package com.elsavia.sdk;

import java.util.HashMap;

public class GismEventBuilder {
	public static class Event {
		public final String name;
		public final HashMap<String, String> params = new HashMap<>();

		Event(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name + " " + new java.util.TreeMap<>(params);
		}
	}

	public static class Builder {
		private final Event event;

		Builder(String name) {
			event = new Event(name);
		}

		public Builder isRegisterSuccess(boolean success) {
			event.params.put("success", String.valueOf(success));
			return this;
		}

		public Builder registerType(String type) {
			event.params.put("type", type);
			return this;
		}

		public Builder isPaySuccess(boolean success) {
			event.params.put("success", String.valueOf(success));
			return this;
		}

		public Builder payAmount(float amount) {
			event.params.put("amount", String.valueOf(amount));
			return this;
		}

		public Event build() {
			return event;
		}
	}

	public static Builder onRegisterEvent() {
		return new Builder("register");
	}

	public static Builder onPayEvent() {
		return new Builder("pay");
	}
}
