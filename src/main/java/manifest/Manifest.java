package manifest;

import java.util.List;

/** A media manifest that can be filtered to a list of stream keys. */
public interface Manifest {
    Object copy(List streamKeys);
}
