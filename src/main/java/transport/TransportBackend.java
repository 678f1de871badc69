package transport;

/**
 * A backend that events are uploaded through.
 */
public interface TransportBackend {
}
