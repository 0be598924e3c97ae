package cyveVia;

/**
 * Stand-in for the host's marker interface of node classes computed outside the host.
 */
public interface External {
}
