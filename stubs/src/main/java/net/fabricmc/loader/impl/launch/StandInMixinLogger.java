// Stand-in for Fabric Loader's mixin logger adapter: only what this project needs.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Prints mixin's warnings and errors to stderr (everything with -Dstandin.mixin.verbose=true); errors are kept. */
final class StandInMixinLogger extends LoggerAdapterAbstract {
    private static final boolean VERBOSE = Boolean.getBoolean("standin.mixin.verbose");

    StandInMixinLogger(String id) {
        super(id);
    }

    @Override
    public String getType() {
        return "StandIn";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        Throwable thrown = params.length > 0 && params[params.length - 1] instanceof Throwable t ? t : null;
        StringBuilder out = new StringBuilder();
        int next = 0, from = 0, at;
        while ((at = message.indexOf("{}", from)) >= 0) {
            out.append(message, from, at).append(next < params.length ? params[next++] : "{}");
            from = at + 2;
        }
        out.append(message.substring(from));
        print(level, out.toString(), thrown);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        print(level, message, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        print(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private void print(Level level, String message, Throwable t) {
        // Any message that starts with "Mixin apply" is kept as well, whatever its level, so
        // StandInMixinAgent.errors can report it; Fabric Loader's own mixin logger only logs and
        // keeps no such list.
        if (level.ordinal() <= Level.ERROR.ordinal() || message.startsWith("Mixin apply")) StandInMixinAgent.recordError(message);
        if (!VERBOSE && level.ordinal() > Level.WARN.ordinal()) return;
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (t != null && (VERBOSE || level.ordinal() <= Level.ERROR.ordinal())) t.printStackTrace();
    }
}
