package rajawali.materials;

/**
 * Stand-in for the Rajawali 3D library's rajawali.materials.AMaterial (not served by any
 * registry): the material type a BaseObject3D holds; it has no shader.
 */
public abstract class AMaterial {
}
