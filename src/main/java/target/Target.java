package target;

/** Target held by DependencyDaoImpl kind 7. */
public interface Target {
}
