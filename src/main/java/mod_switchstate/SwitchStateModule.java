/*
 * Registers SwitchStateItem under its simple class name on construction, so the definitions loaded
 * after it that name that class use it.
 */
package mod_switchstate;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
        name = "switchstate",
        description = "Items that switch to their next state when used.",
        version = "1.0.0"
)
public final class SwitchStateModule extends Module {
    public SwitchStateModule() {
        getAutoLoader().itemImpl(SwitchStateItem.class.getSimpleName(), SwitchStateItem.class);
    }
}
