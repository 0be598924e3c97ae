package cyveVia;

/**
 * Stand-in for the host's marker interface of external substances that are mixtures
 * (their components and fractions are set by the host).
 */
public interface ExternalMixture {
}
