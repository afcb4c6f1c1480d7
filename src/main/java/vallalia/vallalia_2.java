/*
 * Module entry point that wires the feature into the server when it is constructed. It binds four
 * client message numbers to the handlers that update trigger, action, condition and snapshot
 * settings. It hooks room-entry and chat events for the two triggers that react to them. It then
 * registers every class found in the action, condition, trigger and addon packages as an item
 * implementation.
 */
package vallalia;

import vallalia.msgs.UpdateActionHandler;
import vallalia.msgs.UpdateConditionHandler;
import vallalia.msgs.UpdateSnapshotsHandler;
import vallalia.msgs.UpdateTriggerHandler;
import vallalia.triggers.WiredUserEntersRoomTrigger;
import vallalia.triggers.WiredUserSaysPhraseTrigger;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.util.ClassFinder;

@ModuleInfo(
        name = "vallalia",
        description = "Adds support for 'wired furniture' in guestrooms. Wired furniture consists of Effects, " +
                "Triggers and Conditions, and users can 'wire them together' to make cool stuff happen in rooms.",
        author = "Module Author",
        url = "http://modules.example/vallalia/",
        version = "1.0.0",
        dependencies = {

        }
)
public final class vallalia_2 extends Module {
    public vallalia_2() {
        getAutoLoader().msgHandler(3050, new UpdateTriggerHandler());
        getAutoLoader().msgHandler(3051, new UpdateActionHandler());
        getAutoLoader().msgHandler(3052, new UpdateConditionHandler());
        getAutoLoader().msgHandler(3054, new UpdateSnapshotsHandler());

        // Each event is served by a hook class nested inside the trigger it feeds.
        getAutoLoader().eventListener(Session.onRoomEnter, new WiredUserEntersRoomTrigger.RoomEnterHook());
        getAutoLoader().eventListener(Session.onChat, new WiredUserSaysPhraseTrigger.ChatHook());

        // Each class found is registered under its simple name, without the package, and the same
        // is done for the three packages that follow.
        for (final Class c : ClassFinder.getClasses("vallalia.actions")) {
            getAutoLoader().itemImpl(c.getSimpleName(), c);
        }

        for (final Class c : ClassFinder.getClasses("vallalia.conditions")) {
            getAutoLoader().itemImpl(c.getSimpleName(), c);
        }

        for (final Class c : ClassFinder.getClasses("vallalia.triggers")) {
            getAutoLoader().itemImpl(c.getSimpleName(), c);
        }

        for (final Class c : ClassFinder.getClasses("vallalia.addons")) {
            getAutoLoader().itemImpl(c.getSimpleName(), c);
        }
    }
}
