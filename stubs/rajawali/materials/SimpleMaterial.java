package rajawali.materials;

/**
 * Stand-in for the Rajawali 3D library's rajawali.materials.SimpleMaterial (not served by any
 * registry).
 */
public class SimpleMaterial extends AMaterial {
}
