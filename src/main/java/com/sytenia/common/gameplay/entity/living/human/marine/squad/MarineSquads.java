package com.sytenia.common.gameplay.entity.living.human.marine.squad;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineMode;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.just.core.functional.option.Option;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side squad coordination for NPC marines: target prioritisation, callouts with radio
 * chatter, cover requests, pulling big threats onto an anchor while the rest flank, follow
 * formations and squad-wide retreats. Squads are keyed by dimension plus allegiance UUID, or by
 * dimension plus camp home, and members that stop being ticked fall out on their own.
 */
public final class MarineSquads {

    /** Max health at or above which an entity counts as a "big threat". */
    public static final double BIG_THREAT_MAX_HEALTH = 40.0;
    /** Shooters on a small target at which {@link #prioritise} starts to steer others away from it. */
    public static final int MAX_PER_SMALL_TARGET = 2;
    /** How long a cover request keeps its threat at the top of the squad's priorities (ticks). */
    public static final int COVER_TICKS = 60;
    /** Radius (blocks) within which a callout reaches fellow marines. */
    public static final double CALLOUT_RADIUS = 24.0;

    /**
     * How long a callout stays valid (ticks).
     */
    private static final int CALLOUT_TICKS = 100;
    /** Minimum gap between radio transmissions from a squad - no chatter spam. */
    private static final int RADIO_COOLDOWN_TICKS = 120;
    /** Max squadmates answering a callout over the radio. */
    private static final int RADIO_REPLIES = 2;

    private static final int THINK_INTERVAL = 20;
    /**
     * Members not refreshed within this many ticks are dropped at the next think.
     */
    private static final int MEMBER_TIMEOUT = 60;
    /**
     * Minimum ticks between pulls on the same threat.
     */
    private static final int PULL_COOLDOWN = 60;
    /** Ticks after a pull at which the squad checks whether the threat is hunting the anchor. */
    private static final int PULL_VERIFY_DELAY = 40;
    /** Failed checks before the squad stops trying to pull that threat. */
    private static final int PULL_FAILURES_TO_GIVE_UP = 2;
    /** Pull attempts allowed against predators. */
    private static final int YAUTJA_PULL_ALLOWANCE = 2;
    /** Pull attempts allowed against aliens. */
    private static final int XENO_PULL_ALLOWANCE = 1;
    /** Squad health fraction below which the squad falls back. */
    private static final float RETREAT_HEALTH_RATIO = 0.4f;
    /** How long a retreat order stands once given (ticks). */
    private static final int RETREAT_HOLD_TICKS = 60;
    /** Formation: blocks between rows behind the leader and between files. */
    private static final double FORMATION_ROW_SPACING = 2.0;
    /**
     * Sideways offset per row, so rows fan out the further back they are.
     */
    private static final double FORMATION_SIDE_SPACING = 1.6;
    /** Bounds of the flanking radius around a big threat. */
    private static final double FLANK_MIN = 6.0;
    private static final double FLANK_MAX = 14.0;

    /** Common boss entity tag. */
    private static final TagKey<EntityType<?>> CONVENTION_BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    /** Live squads keyed by dimension + allegiance UUID (recruits) or dimension + camp home. */
    private static final Map<Object, WeakReference<Squad>> SQUADS = new HashMap<>();
    private static int lastPruneTick;
    /** The server the squad map belongs to: the map is reset when the server changes. Weak so a stopped server can unload. */
    private static WeakReference<MinecraftServer> owner = new WeakReference<>(null);

    private MarineSquads() {
        // Static-only holder.
        throw new UnsupportedOperationException();
    }

    /** Registers a marine with their squad and lets the squad think on its cadence. */
    public static void tick(Marine marine) {
        if (!(marine.level() instanceof ServerLevel level)) return;
        // squads are only refreshed every fifth tick, staggered by entity id
        if ((marine.tickCount + marine.getId()) % 5 != 0) return;
        Object key = squadKey(marine);
        if (key == null) { // neither an allegiance nor a camp home: no squad
            marine.setSquad(null);
            return;
        }
        // All squad timestamps are game time truncated to int.
        int now = (int) level.getGameTime();
        // static state must not leak across servers (singleplayer world reloads in the same JVM)
        if (owner.get() != level.getServer()) {
            SQUADS.clear();
            owner = new WeakReference<>(level.getServer());
            lastPruneTick = now;
        }
        // periodically drop squads that are gone or have stopped thinking; also recover from time going backwards
        if (now - lastPruneTick > 600 || now < lastPruneTick) {
            lastPruneTick = now;
            SQUADS.values().removeIf(ref -> {
                Squad squad = ref.get();
                return squad == null || now - squad.lastThinkTick > 200;
            });
        }
        WeakReference<Squad> ref = SQUADS.get(key);
        Squad squad = ref == null ? null : ref.get();
        if (squad == null) {
            squad = new Squad();
            SQUADS.put(key, new WeakReference<>(squad));
        }
        // This replaces any earlier entry for the same entity id, which refreshes lastSeen.
        squad.members.put(marine.getId(), new Member(marine, now));
        marine.setSquad(squad);
        squad.playDueReplies(now);
        // Think runs at most once per interval, on whichever member's refresh arrives first.
        if (now - squad.lastThinkTick >= THINK_INTERVAL) {
            squad.lastThinkTick = now;
            squad.think(now);
        }
    }

    /** Recruits key by dimension + allegiance UUID; unrecruited marines by dimension + camp home; null when neither exists. */
    @Nullable
    private static Object squadKey(Marine marine) {
        Option<UUID> hiring = marine.getAllegianceUUID();
        if (hiring.isSome()) {
            // The separate separators keep allegiance keys and camp keys apart. The dimension
            // prefix splits the same allegiance across dimensions.
            return marine.level().dimension().location() + "#" + hiring.unwrap();
        }
        BlockPos home = marine.getCampHome();
        return home == null ? null : marine.level().dimension().location() + "@" + home.asLong();
    }

    /** Heavy-weight: max health ≥ {@link #BIG_THREAT_MAX_HEALTH}, any boss, or anything from the predator namespace. */
    public static boolean isBigThreat(LivingEntity entity) {
        return entity.getMaxHealth() >= BIG_THREAT_MAX_HEALTH
                || entity.getType().is(CONVENTION_BOSSES)
                || "avp_predator".equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace());
    }

    /** Extends the squad's shared alien contact until {@code until} (game time), never shortening it. */
    public static void noteAlienContact(Marine marine, long until) {
        Squad squad = marine.getSquad();
        if (squad != null && until > squad.alienContactUntil) squad.alienContactUntil = until;
    }

    /** Game time until which the squad has reported alien contact. */
    public static long alienContactUntil(Marine marine) {
        Squad squad = marine.getSquad();
        return squad == null ? 0 : squad.alienContactUntil;
    }

    /** Focus-fire ordering: a close attacker first, then covered threats, then the big threat; crowded small targets last. */
    public static List<LivingEntity> prioritise(Marine marine, List<LivingEntity> targets) {
        Squad squad = marine.getSquad();
        // nothing coordinated to do: plain distance sort
        if (squad == null || targets.size() < 2) {
            return targets.stream().sorted(Comparator.comparingDouble(marine::distanceToSqr)).toList();
        }
        int now = (int) marine.level().getGameTime();
        LivingEntity current = marine.getTarget();
        List<LivingEntity> ordered = new ArrayList<>(targets);
        LivingEntity assailant = marine.getLastHurtByMob();
        // The assailant must have hit within the last 100 ticks and be within 6 blocks, since 36
        // is 6 squared.
        boolean underFire = assailant != null && marine.tickCount - marine.getLastHurtByMobTimestamp() < 100
                && marine.distanceToSqr(assailant) <= 36; // within 6 blocks
        // The score is distance in blocks plus fixed weights that outweigh any realistic distance:
        // assailant -5000, covered -1000, big threat -300, crowded +200. A covered target 40
        // blocks away scores -960 and so beats an unmarked one 2 blocks away, which scores 2.
        ordered.sort(Comparator.comparingDouble(target -> {
            double score = Math.sqrt(marine.distanceToSqr(target));
            UUID id = target.getUUID();
            if (underFire && target == assailant) score -= 5000;
            if (squad.coverUntil.getOrDefault(id, 0) > now) score -= 1000;
            if (id.equals(squad.bigThreat)) {
                score -= 300;
            } else if (squad.engaged.getOrDefault(id, 0) - (target == current ? 1 : 0) >= MAX_PER_SMALL_TARGET) {
                score += 200;
            }
            return score;
        }));
        return ordered;
    }

    /** Whether a squadmate called out this entity recently and near enough to this marine. */
    public static boolean isCalledOut(Marine marine, LivingEntity entity) {
        Squad squad = marine.getSquad();
        if (squad == null) {
            return false;
        }
        Callout callout = squad.callouts.get(entity.getUUID());
        // The distance is measured from where the callout was made, not from the caller's current
        // position.
        return callout != null && callout.until() > marine.level().getGameTime()
                && marine.distanceToSqr(callout.where()) <= CALLOUT_RADIUS * CALLOUT_RADIUS;
    }

    /** Calls out an attacker: records it, radios the squad, and turns idle nearby mates towards it. */
    public static void callout(Marine marine, LivingEntity attacker) {
        Squad squad = marine.getSquad();
        if (squad == null || !attacker.isAlive()) {
            return;
        }
        int now = (int) marine.level().getGameTime();
        // A fresh callout on the same attacker overwrites the old one, moving its position and
        // expiry.
        squad.callouts.put(attacker.getUUID(), new Callout(marine.position(), now + CALLOUT_TICKS));
        // The radio is rate-limited per squad, but the callout is still recorded and mates still
        // turn.
        squad.radioCallout(marine, now);
        for (Member member : squad.members.values()) {
            Marine mate = member.marine();
            if (mate != marine && mate.isAlive() && mate.getTarget() == null
                    && mate.distanceToSqr(marine) <= CALLOUT_RADIUS * CALLOUT_RADIUS) {
                mate.getLookControl().setLookAt(attacker, 30.0f, 30.0f);
            }
        }
    }

    /** Asks the squad to focus on whatever is threatening this marine. */
    public static void requestCover(Marine marine) {
        Squad squad = marine.getSquad();
        if (squad == null) {
            return;
        }
        // This uses the same 100-tick window as the under-fire test in prioritise.
        boolean recentlyHit = marine.tickCount - marine.getLastHurtByMobTimestamp() < 100;
        LivingEntity threat = recentlyHit ? marine.getLastHurtByMob() : marine.getTarget();
        if (threat != null && threat.isAlive()) {
            squad.coverUntil.put(threat.getUUID(), (int) marine.level().getGameTime() + COVER_TICKS);
        }
    }

    /** When the anchor shoots the squad's big threat, tries to pull that threat onto the anchor. */
    public static void onShot(Marine marine, LivingEntity target) {
        Squad squad = marine.getSquad();
        // Only the current anchor shooting the current big threat can pull. Non-mobs and threats
        // already hunting this marine are skipped.
        if (squad == null || squad.anchorId != marine.getId() || !target.getUUID().equals(squad.bigThreat)
                || !(target instanceof Mob mob) || mob.getTarget() == marine) {
            return;
        }
        int now = (int) marine.level().getGameTime();
        // A record is created even when this call then returns without pulling.
        PullRecord record = squad.pulls.computeIfAbsent(target.getUUID(), id -> new PullRecord());
        if (record.failed || now < record.nextAllowed) {
            return;
        }
        int allowance = pullAllowance(target);
        // An allowance of -1 never trips this. Once the allowance is used up, the next qualifying
        // shot marks the threat as failed.
        if (allowance >= 0 && record.pulls >= allowance) {
            record.failed = true;
            return;
        }
        mob.setTarget(marine);
        mob.setLastHurtByMob(marine);
        record.pulls++;
        record.nextAllowed = now + PULL_COOLDOWN;
        // The check comes 40 ticks in, before the 60-tick cooldown allows another pull.
        record.verifyAt = now + PULL_VERIFY_DELAY;
        // The pulling marine is recorded so the later check tests this marine even if the squad
        // picks another anchor.
        record.anchorId = marine.getId();
    }

    /** Pull attempts allowed against this target; -1 means unlimited. */
    private static int pullAllowance(LivingEntity target) {
        String namespace = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).getNamespace();
        return switch (namespace) {
            case "avp_predator" -> YAUTJA_PULL_ALLOWANCE;
            case "avp_alien" -> XENO_PULL_ALLOWANCE;
            default -> -1;
        };
    }

    /** Where the squad is falling back to, while a retreat order stands. */
    @Nullable
    public static Vec3 retreatPoint(Marine marine) {
        Squad squad = marine.getSquad();
        if (squad != null && squad.retreatPoint != null && marine.level().getGameTime() < squad.retreatUntil) {
            return squad.retreatPoint;
        }
        return null;
    }

    /** This marine's spot in the follow formation behind the leader, alternating left and right by row. */
    @Nullable
    public static Vec3 formationSlot(Marine marine, Entity leader) {
        Squad squad = marine.getSquad();
        if (squad == null) {
            return null;
        }
        // Only marines in FOLLOW mode get an index, assigned during think.
        int index = squad.formationIndex.getOrDefault(marine.getId(), -1);
        if (index < 0) {
            return null;
        }
        // Index 0 is row 1 on the left, index 1 is row 1 on the right, and index 2 is row 2 on the
        // left. Index 3 ends up 4 blocks back and 3.2 blocks to the right, so the formation widens
        // into a V.
        int row = index / 2 + 1;
        double side = index % 2 == 0 ? -1.0 : 1.0;
        double yaw = Math.toRadians(leader.getYRot());
        // Minecraft yaw 0 faces +Z. At yaw 0 forward is (0, 1) and the leader's right is (-1, 0),
        // so side -1 puts even indices on the leader's left.
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        double back = FORMATION_ROW_SPACING * row;
        double across = FORMATION_SIDE_SPACING * row * side;
        double x = leader.getX() - forwardX * back + rightX * across;
        double z = leader.getZ() - forwardZ * back + rightZ * across;
        return standableAt(leader.level(), x, leader.getY(), z);
    }

    public static boolean isAtFormationSlot(Marine marine, Entity leader) {
        Vec3 slot = formationSlot(marine, leader);
        // 6.25 is 2.5 squared, so the marine counts as in place within 2.5 blocks.
        return slot != null && marine.distanceToSqr(slot) < 6.25;
    }

    /** The flanking position assigned to this marine against the squad's big threat, if any. */
    @Nullable
    public static Vec3 flankPosition(Marine marine) {
        Squad squad = marine.getSquad();
        return squad == null ? null : squad.flankPositions.get(marine.getId());
    }

    public static final class Squad {
        private final Map<Integer, Member> members = new HashMap<>();
        private final Map<UUID, Integer> engaged = new HashMap<>();
        private final Map<UUID, Integer> coverUntil = new HashMap<>();
        private final Map<UUID, Callout> callouts = new HashMap<>();
        private final Map<UUID, PullRecord> pulls = new HashMap<>();
        private final Map<Integer, Vec3> flankPositions = new HashMap<>();
        /**
         * Set to minus two to the thirtieth so the first think check always passes, while now
         * minus this value still fits in an int for game times below two to the thirtieth.
         */
        private int lastThinkTick = -1073741824;
        private int peakMembers;
        private int deathsThisFight;
        private int lastFightTick = -1073741824;
        private int retreatUntil;
        @Nullable
        private Vec3 retreatPoint;
        private final Map<Integer, Integer> formationIndex = new HashMap<>();
        private int nextRadioTick;
        private long alienContactUntil;
        private final List<RadioReply> pendingReplies = new ArrayList<>();
        @Nullable
        private UUID bigThreat;
        private int anchorId = -1;

        private Squad() {
        }

        /** Plays the caller's radio call and schedules a few staggered replies from nearby mates. */
        private void radioCallout(Marine caller, int now) {
            if (now < nextRadioTick) {
                return;
            }
            nextRadioTick = now + RADIO_COOLDOWN_TICKS;
            playRadio(caller);
            RandomSource random = caller.getRandom();
            int delay = 0;
            int answered = 0;
            for (Member member : members.values()) {
                Marine mate = member.marine();
                // Only the first two eligible mates in map order answer.
                if (answered < RADIO_REPLIES && mate != caller && mate.isAlive() && !mate.isRemoved()
                        && !(mate.distanceToSqr(caller) > CALLOUT_RADIUS * CALLOUT_RADIUS)) {
                    // Delays accumulate: the first reply comes 30 to 44 ticks after the call, the
                    // second 60 to 88.
                    delay += 30 + random.nextInt(15);
                    pendingReplies.add(new RadioReply(mate, now + delay));
                    answered++;
                }
            }
        }

        private void playDueReplies(int now) {
            if (pendingReplies.isEmpty()) {
                return;
            }
            // This runs on every staggered marine refresh, so replies land on those ticks. Each
            // reply is removed once due, even if its marine can no longer play it.
            pendingReplies.removeIf(reply -> {
                if (reply.at() > now) {
                    return false;
                }
                if (reply.marine().isAlive() && !reply.marine().isRemoved()) {
                    playRadio(reply.marine());
                }
                return true;
            });
        }

        private static void playRadio(Marine marine) {
            // A null player sends the sound to every nearby player. Pitch varies between 0.95 and
            // 1.05.
            marine.level().playSound(null, marine.getX(), marine.getEyeY(), marine.getZ(),
                    HumanSoundEvents.MARINE_RADIO_CHATTER.get(), SoundSource.NEUTRAL, 0.9f,
                    0.95f + marine.getRandom().nextFloat() * 0.1f);
        }

        private void think(int now) {
            // A member that only timed out while alive is dropped without counting as a death.
            members.values().removeIf(member -> {
                boolean gone = now - member.lastSeen() > MEMBER_TIMEOUT || member.marine().isRemoved()
                        || !member.marine().isAlive();
                if (gone && (member.marine().isDeadOrDying()
                        || member.marine().getRemovalReason() == Entity.RemovalReason.KILLED)) {
                    deathsThisFight++;
                }
                return gone;
            });
            coverUntil.values().removeIf(until -> until <= now);
            callouts.values().removeIf(callout -> callout.until() <= now);
            // Shooter counts and flank spots are rebuilt from scratch each think, so they are at
            // most one think interval stale.
            engaged.clear();
            flankPositions.clear();
            thinkFormationAndRetreat(now);
            // count shooters per target and find the nearest big threat
            LivingEntity threat = null;
            double threatDistance = Double.MAX_VALUE;
            for (Member member : members.values()) {
                LivingEntity target = member.marine().getTarget();
                if (target != null && target.isAlive()) {
                    engaged.merge(target.getUUID(), 1, Integer::sum);
                    if (isBigThreat(target)) {
                        double distance = member.marine().distanceToSqr(target);
                        if (distance < threatDistance) {
                            threatDistance = distance;
                            threat = target;
                        }
                    }
                }
            }
            // failed pulls are remembered much longer than open ones
            pulls.values().removeIf(record -> now - record.nextAllowed > (record.failed ? 12000 : 1200));
            if (threat == null) {
                bigThreat = null;
                anchorId = -1;
                return;
            }
            bigThreat = threat.getUUID();
            // The check runs before the anchor is re-picked, so it compares against the anchor
            // stored in the pull record.
            verifyPull(threat, now);
            PullRecord record = pulls.get(bigThreat);
            boolean tacticFailed = record != null && record.failed;
            anchorId = pickAnchor(threat);
            // With a failed pull, an anchor is still picked, but no flank positions are set
            // because they were cleared above.
            if (!tacticFailed) {
                assignFlanks(threat);
            }
        }

        private void thinkFormationAndRetreat(int now) {
            formationIndex.clear();
            List<Integer> ordered = new ArrayList<>();
            for (Member member : members.values()) {
                if (member.marine().getMode() == MarineMode.FOLLOW) {
                    ordered.add(member.marine().getId());
                }
            }
            // Sorting by entity id keeps slot order independent of map order. When a follower
            // leaves, everyone after it moves up one slot.
            ordered.sort(Integer::compare);
            for (int i = 0; i < ordered.size(); i++) {
                formationIndex.put(ordered.get(i), i);
            }
            boolean fighting = false;
            float health = 0.0f;
            float maxHealth = 0.0f;
            Vec3 fallBackTo = null;
            for (Member member : members.values()) {
                Marine marine = member.marine();
                fighting |= marine.getTarget() != null;
                health += marine.getHealth();
                maxHealth += marine.getMaxHealth();
                // fall back to the first leader found, else the first camp home
                if (fallBackTo == null) {
                    BlockPos home = marine.getCampHome();
                    if (marine.getLeader().isSome()) {
                        fallBackTo = marine.getLeader().unwrap().position();
                        continue;
                    }
                    if (home != null) {
                        fallBackTo = Vec3.atBottomCenterOf(home);
                    }
                }
            }
            if (fighting) {
                lastFightTick = now;
                // Dead members are added back so that losses do not shrink the peak. With four
                // marines and two deaths, 2 + 2 = 4, and 2 * 2 >= 4 triggers halfLost.
                peakMembers = Math.max(peakMembers, members.size() + deathsThisFight);
                // For example, a squad at 60 of 160 total health is at a ratio of 0.375, below
                // 0.4. A zero maxHealth is guarded so the division cannot run.
                boolean badlyHurt = maxHealth > 0.0f && health / maxHealth < RETREAT_HEALTH_RATIO;
                boolean halfLost = peakMembers >= 2 && deathsThisFight * 2 >= peakMembers;
                // The order is issued again on every think while the condition holds, so the
                // retreat keeps being extended. Without a leader or a camp home there is no
                // retreat.
                if (fallBackTo != null && (badlyHurt || halfLost)) {
                    retreatPoint = fallBackTo;
                    retreatUntil = now + RETREAT_HOLD_TICKS;
                }
                return;
            }
            // Fight bookkeeping resets only after 200 calm ticks.
            if (now - lastFightTick > 200) {
                peakMembers = members.size();
                deathsThisFight = 0;
            }
        }

        /** Once the verify delay has passed, checks the pulled threat is hunting the anchor and counts a failure if not. */
        private void verifyPull(LivingEntity threat, int now) {
            PullRecord record = pulls.get(threat.getUUID());
            // A verifyAt of 0 means no check is pending.
            if (record == null || record.failed || record.verifyAt == 0 || now < record.verifyAt) {
                return;
            }
            record.verifyAt = 0;
            LivingEntity hunting = threat instanceof Mob mob ? mob.getTarget() : null;
            // The threat must hunt the exact marine that pulled it, compared by entity id.
            if (hunting == null || hunting.getId() != record.anchorId) {
                record.failures++;
                if (record.failures >= PULL_FAILURES_TO_GIVE_UP) {
                    record.failed = true;
                }
            }
        }

        /** The squadmate the threat already hunts, else the toughest marine targeting it; -1 if none. */
        private int pickAnchor(LivingEntity threat) {
            // If the threat already hunts a squadmate, that marine stays anchor whatever its
            // toughness.
            if (threat instanceof Mob mob && mob.getTarget() instanceof Marine hunted
                    && members.containsKey(hunted.getId())) {
                return hunted.getId();
            }
            Marine best = null;
            double bestToughness = -1.0;
            for (Member member : members.values()) {
                Marine marine = member.marine();
                if (marine.getTarget() != threat) {
                    continue;
                }
                // For example, 20 health and 10 armor give a toughness of 40.
                double toughness = marine.getHealth() + marine.getAttributeValue(Attributes.ARMOR) * 2.0;
                if (toughness > bestToughness) {
                    bestToughness = toughness;
                    best = marine;
                }
            }
            return best == null ? -1 : best.getId();
        }

        /** Spreads the armed non-anchor shooters around the threat, at a radius derived from their gun's range. */
        private void assignFlanks(LivingEntity threat) {
            // With no anchor (id -1), nobody is sent to flank.
            Member anchor = members.get(anchorId);
            if (anchor == null) {
                return;
            }
            Vec3 toAnchor = anchor.marine().position().subtract(threat.position());
            double baseAngle = Math.atan2(toAnchor.z, toAnchor.x);
            int index = 0;
            // angles relative to the anchor's side: both flanks, opposite, then the two rear diagonals
            double[] offsets = {1.5707963267948966, -1.5707963267948966, 3.141592653589793, 2.356194490192345,
                    -2.356194490192345};
            for (Member member : members.values()) {
                Marine marine = member.marine();
                if (marine.getId() != anchorId && marine.getTarget() == threat
                        && marine.getMainHandItem().getItem() instanceof GunItem gunItem) {
                    int range = gunItem.getGunConfig().getDefaultFireMode().range();
                    // For example, range 20 gives 12 blocks, range 5 is clamped up to 6, and range
                    // 40 is clamped down to 14.
                    double radius = Mth.clamp(range * 0.6, FLANK_MIN, FLANK_MAX);
                    double angle = baseAngle + offsets[index % offsets.length];
                    index++;
                    Vec3 spot = standableNear(threat, threat.getX() + Math.cos(angle) * radius,
                            threat.getZ() + Math.sin(angle) * radius);
                    // A marine with no standable spot gets no flank position but still uses up an
                    // offset.
                    if (spot != null) {
                        flankPositions.put(marine.getId(), spot);
                    }
                }
            }
        }

        @Nullable
        private static Vec3 standableNear(LivingEntity threat, double x, double z) {
            return standableAt(threat.level(), x, threat.getY(), z);
        }
    }

    /** Nearest loaded, dry spot with a sturdy floor and two free blocks, probing y offsets 0, -1, +1, ... up to ±3. */
    @Nullable
    private static Vec3 standableAt(Level level, double x, double y, double z) {
        BlockPos base = BlockPos.containing(x, y, z);
        // With dy running from 0 to 6, the y offsets are 0, -1, +1, -2, +2, -3, +3, so the nearest
        // height wins and lower heights win ties.
        for (int dy = 0; dy <= 6; dy++) {
            BlockPos feet = base.above(dy % 2 == 0 ? dy / 2 : -(dy + 1) / 2);
            BlockPos below = feet.below();
            if (level.isLoaded(feet) && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                    && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                    && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                    && level.getFluidState(feet).isEmpty()) {
                return Vec3.atBottomCenterOf(feet);
            }
        }
        return null;
    }

    private record Member(Marine marine, int lastSeen) {
    }

    private record RadioReply(Marine marine, int at) {
    }

    private record Callout(Vec3 where, int until) {
    }

    private static final class PullRecord {
        private int pulls;
        private int failures;
        private boolean failed;
        private int nextAllowed;
        private int verifyAt;
        private int anchorId = -1;
    }
}
