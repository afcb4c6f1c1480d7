/*
 * Registers TeleporterItem under its simple class name on construction, so the definitions loaded
 * after it that name that class use it.
 */
package mod_teleporter;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
        name = "teleporter",
        description = "Linked teleporters that take a user to the other one, in its own room.",
        version = "1.0.0"
)
public final class TeleporterModule extends Module {
    public TeleporterModule() {
        getAutoLoader().itemImpl(TeleporterItem.class.getSimpleName(), TeleporterItem.class);
    }
}
