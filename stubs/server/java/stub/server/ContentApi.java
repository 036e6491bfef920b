// Part of the school-server stand-in (see SchoolServer): a small working replacement for the
// school's server that the app is a client of, not the real one.
package stub.server;

import static stub.server.Store.flag;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stub.server.Api.Call;
import stub.server.Api.Refusal;

/**
 * Works, notices, comments, the parent-note chat and notifications.
 */
final class ContentApi {
    /** Notification types that open a notice, and those about a work (Data.Id = its id). */
    static final Set<Integer> NOTICE_TYPES = Set.of(7, 8, 16, 17, 18, 24, 25);
    static final Set<Integer> WORK_TYPES = Set.of(28, 29, 30, 32, 33, 35);
    /** Notification categories: 1 cards, 2 leave, 3 messages, 4 the rest. */
    static final Set<Integer> CARD_TYPES = Set.of(1, 2, 12, 13, 21, 22);
    static final Set<Integer> LEAVE_TYPES = Set.of(3, 4, 9, 10, 11, 19, 20);
    static final Set<Integer> MESSAGE_TYPES = Set.of(5, 14);

    private ContentApi() {
    }

    static void register(Map<String, Api.Method> m) {
        m.put("getWorks", c -> {
            JsonObject student = student(c);
            return Api.ok("Works.", "Works", works(c.store, page(c, studentWorks(c, student)), student));
        });
        m.put("getStudentWorks", c -> {
            JsonObject student = student(c);
            List<JsonObject> list = Api.page(studentWorks(c, student), "Id", -1, Integer.MAX_VALUE);
            return Api.ok("Works.", "DayReport", obj("Works", works(c.store, list, student)));
        });
        m.put("getPreviousWorks", ContentApi::getPreviousWorks);
        m.put("getWorkDetails", ContentApi::getWorkDetails);
        m.put("deleteWork", c -> {
            JsonObject w = work(c);
            c.store.remove("Works", w);
            dropRelated(c.store, "work", num(w, "Id"), WORK_TYPES);
            return Api.ok("Work deleted successfully.");
        });
        m.put("updateWorkDescription", ContentApi::updateWorkDescription);
        m.put("approveWork", c -> decide(c, 1, "Work approved successfully."));
        m.put("rejectWork", c -> decide(c, 2, "Work rejected successfully."));
        m.put("markWorkSeen", c -> {
            JsonObject w = work(c);
            c.store.student(c.number("StudentId"));
            addOnce(w, "SeenBy", c.text("StudentId"));
            markRead(c, WORK_TYPES, num(w, "Id"));
            return Api.ok("Work seen.");
        });
        m.put("enableComment", ContentApi::enableComment);
        m.put("getNotices", c -> {
            JsonObject student = student(c);
            Predicate<JsonObject> dated = dated(c, "NoticeAt");
            return notices(c, "Notices", n -> dated.test(n) && visibleTo(n, student));
        });
        m.put("getParentNotices", ContentApi::getParentNotices);
        m.put("getUserNotices", ContentApi::getUserNotices);
        m.put("getTeacherNotices", ContentApi::getTeacherNotices);
        m.put("getNoticeDetails", ContentApi::getNoticeDetails);
        m.put("deleteNotice", c -> {
            JsonObject n = notice(c);
            c.store.remove("Notices", n);
            dropRelated(c.store, "notice", num(n, "Id"), NOTICE_TYPES);
            return Api.ok("Notice deleted successfully.");
        });
        m.put("markNoticeSeen", c -> {
            JsonObject n = notice(c);
            addOnce(n, "SeenBy", c.text("Entity") + ":" + c.text("Id"));
            markRead(c, NOTICE_TYPES, num(n, "Id"));
            return Api.ok("Notice seen.");
        });
        m.put("getComments", ContentApi::getComments);
        m.put("addComment", ContentApi::addComment);
        m.put("deleteComment", ContentApi::deleteComment);
        m.put("deleteSubComment", ContentApi::deleteSubComment);
        m.put("getParentNoteComments", ContentApi::getParentNoteComments);
        m.put("addParentNoteComment", ContentApi::addParentNoteComment);
        m.put("deleteParentNoteComment", ContentApi::deleteParentNoteComment);
        m.put("getNotifications", ContentApi::getNotifications);
        m.put("markNotificationAsRead", c -> {
            c.dbCon();
            c.store.need("Notifications", "Id", c.number("Id"), "Notification").addProperty("Read", true);
            return Api.ok("Notification read.");
        });
    }

    // ---- works

    private static List<JsonObject> studentWorks(Call c, JsonObject student) {
        Predicate<JsonObject> dated = dated(c, "DueAt");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : c.store.all("Works")) {
            if (classOfWork(c.store, w) == num(student, "ClassId") && num(w, "Approval") == 1 && dated.test(w)) {
                out.add(w);
            }
        }
        return out;
    }

    /** All works of one teacher class (class and subject), whatever their approval. */
    static JsonObject getPreviousWorks(Call c) {
        Store s = c.store;
        c.dbCon();
        int tc = c.number("TeacherClassId");
        s.need("TeacherClasses", "Id", tc, "Teacher class");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : s.all("Works")) {
            if (num(w, "Tc") == tc) {
                list.add(w);
            }
        }
        return Api.ok("Works.", "PrevWorks", works(s, page(c, list), null));
    }

    /** For Entity PARENT only a work of the class of that parent's child StudentId. */
    static JsonObject getWorkDetails(Call c) {
        Store s = c.store;
        JsonObject w = work(c);
        JsonObject student = c.has("StudentId") ? s.student(c.number("StudentId")) : null;
        if (c.text("Entity", "").equalsIgnoreCase("PARENT") && (student == null
                || !str(student, "ParentId").equals(c.text("EntityId", "")) || num(student, "ClassId") != classOfWork(s, w))) {
            throw new Refusal("Work not found.");
        }
        return Api.ok("Work details.", "Work", work(s, w, student));
    }

    static JsonObject updateWorkDescription(Call c) {
        JsonObject w = work(c);
        String text = c.text("Description");
        if (text.isBlank()) {
            throw new Refusal("Description is required.");
        }
        if (num(w, "Approval") != 0) {
            throw new Refusal("Only a work waiting for approval can be changed.");
        }
        w.addProperty("Description", text);
        return Api.ok("Work description updated successfully.");
    }

    private static JsonObject decide(Call c, int approval, String message) {
        work(c).addProperty("Approval", approval);
        return Api.ok(message);
    }

    /** Turns comments on for the work with that Id, or else for the notice. */
    static JsonObject enableComment(Call c) {
        c.dbCon();
        int id = c.number("Id");
        JsonObject item = c.store.find("Works", "Id", id);
        (item != null ? item : c.store.need("Notices", "Id", id, "Work")).addProperty("Comments", true);
        return Api.ok("Comments enabled.");
    }

    private static JsonObject work(Call c) {
        c.dbCon();
        return c.store.need("Works", "Id", c.number("WorkId"), "Work");
    }

    private static int classOfWork(Store s, JsonObject w) {
        return num(s.need("TeacherClasses", "Id", num(w, "Tc"), "Teacher class"), "ClassId");
    }

    private static JsonArray works(Store s, List<JsonObject> list, JsonObject student) {
        JsonArray a = new JsonArray();
        list.forEach(w -> a.add(work(s, w, student)));
        return a;
    }

    /** A work as the app reads it (HomeworkItem); Date = DueDate, and TestDate too for a test. */
    private static JsonObject work(Store s, JsonObject w, JsonObject student) {
        JsonObject tc = s.need("TeacherClasses", "Id", num(w, "Tc"), "Teacher class");
        String created = Store.format(Store.at(w, "At"), Store.DATE_TIME);
        String due = Store.format(Store.at(w, "DueAt"), Store.DATE_TIME);
        boolean submitted = student != null && w.has("SubmittedBy") && w.getAsJsonArray("SubmittedBy").contains(student.get("StudentId"));
        return obj("WorkId", num(w, "Id"), "Type", str(w, "Type"), "Title", str(w, "Title"),
                "Description", str(w, "Description"), "Subject", s.subjectName(num(tc, "SubjectId")),
                "TeacherName", s.teacherName(num(tc, "TeacherId")), "ClassName", s.className(num(tc, "ClassId")),
                "ClassId", str(tc, "ClassId"), "Date", due, "SelectedDate", created, "DueDate", due, "TestDate", str(w, "Type").equals("Test") ? due : "",
                "CreatedDate", Store.format(Store.at(w, "At"), Store.DATE), "CreatedDateTime", created,
                "StudyLink", w.get("StudyLink"), "SolutionFile", w.get("SolutionFile"), "VideoId", w.get("VideoId"),
                "EntityType", "Class", "ApprovalStatus", num(w, "Approval"), "IsWorkSubmitted", submitted,
                "IsCommentEnabled", flag(w, "Comments"), "IsSolution", w.has("SolutionFile"),
                "Attachments", w.has("Attachments") ? w.get("Attachments") : new JsonArray());
    }

    // ---- notices

    /** Notices that reach any child of the parent Id. */
    static JsonObject getParentNotices(Call c) {
        c.dbCon();
        c.number("UserTypeId");
        List<JsonObject> kids = c.store.children(c.text("Id"));
        if (kids.isEmpty()) {
            throw new Refusal("Parent not found.");
        }
        return notices(c, "ShowNotices", n -> kids.stream().anyMatch(k -> visibleTo(n, k)));
    }

    /** Notices the user UserId wrote; with a TeacherClassId above 0 only those sent to its class. */
    static JsonObject getUserNotices(Call c) {
        Store s = c.store;
        c.dbCon();
        String userId = c.text("UserId");
        s.need("Users", "UserId", userId, "User");
        int tc = c.number("TeacherClassId", 0);
        JsonPrimitive classId = tc > 0 ? new JsonPrimitive(num(s.need("TeacherClasses", "Id", tc, "Teacher class"), "ClassId")) : null;
        return notices(c, "ShowNotices", n -> str(n, "By").equals(userId)
                && (classId == null || (str(n, "EntityFor").equals("Class") && n.getAsJsonArray("To").contains(classId))));
    }

    /** For an administrator (user types 1, 9, 10) every notice; else the notices the user wrote. */
    static JsonObject getTeacherNotices(Call c) {
        c.dbCon();
        String userId = c.text("UserId");
        int type = num(c.store.need("Users", "UserId", userId, "User"), "UserType");
        return notices(c, "ShowNotices", n -> type == 1 || type == 9 || type == 10 || str(n, "By").equals(userId));
    }

    private static JsonObject notices(Call c, String key, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : c.store.all("Notices")) {
            if (keep.test(n)) {
                list.add(n);
            }
        }
        JsonArray out = new JsonArray();
        page(c, list).forEach(n -> out.add(notice(c.store, n)));
        return Api.ok("Notices.", key, out);
    }

    /** For Entity PARENT only a notice that reaches a child of EntityId. */
    static JsonObject getNoticeDetails(Call c) {
        Store s = c.store;
        JsonObject n = notice(c);
        if (c.text("Entity").equalsIgnoreCase("PARENT") && s.children(c.text("EntityId")).stream().noneMatch(k -> visibleTo(n, k))) {
            throw new Refusal("Notice not found.");
        }
        JsonObject o = notice(s, n);
        o.addProperty("NoticeCreationDate", Store.format(Store.at(n, "At"), Store.DATE));
        return Api.ok("Notice details.", "Notice", o);
    }

    private static JsonObject notice(Call c) {
        c.dbCon();
        return c.store.need("Notices", "Id", c.number("NoticeId"), "Notice");
    }

    /** Whether a notice reaches a student: sent to the school, the student's class or the student. */
    private static boolean visibleTo(JsonObject n, JsonObject student) {
        JsonArray to = n.getAsJsonArray("To");
        String entity = str(n, "EntityFor");
        return entity.equals("School") || (entity.equals("Class") && to.contains(student.get("ClassId")))
                || (entity.equals("Student") && to.contains(student.get("StudentId")));
    }

    /** A notice as the app reads it (NoticeDetails), with its recipients. */
    private static JsonObject notice(Store s, JsonObject n) {
        JsonArray recipients = new JsonArray();
        String entityFor = str(n, "EntityFor");
        for (JsonElement id : n.getAsJsonArray("To")) {
            JsonObject who = entityFor.equals("Student") ? s.student(id.getAsInt()) : s.teacher(id.getAsInt());
            recipients.add(entityFor.equals("Class") ? obj("Name", s.className(id.getAsInt()), "Image", "")
                    : obj("Name", str(who, "Name"), "Image", str(who, "Photo")));
        }
        return obj("NoticeId", num(n, "Id"), "Title", str(n, "Title"), "NoticeType", str(n, "Type"),
                "Description", str(n, "Description"), "NoticeDate", Store.format(Store.at(n, "NoticeAt"), Store.DATE),
                "SelectedDate", Store.format(Store.at(n, "At"), Store.DATE), "EntityFor", entityFor,
                "IsCommentEnabled", flag(n, "Comments"),
                "Attachments", n.has("Attachments") ? n.get("Attachments") : new JsonArray(), "Recipients", recipients);
    }

    // ---- shared by works and notices

    /** The student of a list request; for Entity PARENT it must be a child of EntityId. */
    private static JsonObject student(Call c) {
        c.dbCon();
        JsonObject student = c.store.student(c.number("StudentId"));
        if (c.text("Entity", "").equalsIgnoreCase("PARENT") && !str(student, "ParentId").equals(c.text("EntityId", ""))) {
            throw new Refusal("Student not found.");
        }
        return student;
    }

    /** One page: ChunkStart (last id seen, -1 first) and ChunkSize. */
    private static List<JsonObject> page(Call c, List<JsonObject> list) {
        return Api.page(list, "Id", c.number("ChunkStart"), c.number("ChunkSize"));
    }

    /**
     * The date filter of the student lists. EffectiveDate ("MMM dd, yyyy") is the last day of
     * publication looked at: items created after it are left out. EffectiveText "ALL" keeps
     * everything published by then; any other value ("PENDING", "DUE") keeps only the items whose
     * due date (works) or notice date is today or later.
     */
    private static Predicate<JsonObject> dated(Call c, String dueKey) {
        LocalDate effective = Store.parseDay(c.text("EffectiveDate"), Store.DAY_TEXT, "EffectiveDate");
        boolean all = c.text("EffectiveText").equalsIgnoreCase("ALL");
        LocalDate today = LocalDate.now();
        return o -> !Store.at(o, "At").toLocalDate().isAfter(effective) && (all || !Store.at(o, dueKey).toLocalDate().isBefore(today));
    }

    /** Drops a deleted work's or notice's comments and the notifications pointing at it. */
    private static void dropRelated(Store s, String on, int id, Set<Integer> types) {
        s.all("Comments").stream().filter(cm -> str(cm, "On").equals(on) && num(cm, "ItemId") == id).forEach(cm -> s.remove("Comments", cm));
        s.all("Notifications").stream().filter(n -> types.contains(num(n, "Type")) && num(n, "RefId") == id)
                .forEach(n -> s.remove("Notifications", n));
    }

    private static void addOnce(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        if (!o.getAsJsonArray(key).contains(new JsonPrimitive(value))) {
            o.getAsJsonArray(key).add(value);
        }
    }

    /** Marks the signed-in user's notifications about an item read. */
    private static void markRead(Call c, Set<Integer> types, int id) {
        String inbox = Store.inbox(c.user);
        c.store.all("Notifications").stream().filter(n -> str(n, "To").equals(inbox) && types.contains(num(n, "Type"))
                && num(n, "RefId") == id).forEach(n -> n.addProperty("Read", true));
    }

    // ---- comments

    /** Oldest first; private comments only for their author and the staff. */
    static JsonObject getComments(Call c) {
        Store s = c.store;
        JsonObject item = commented(c);
        c.text("LoggedInId");
        c.number("UserTypeId");
        boolean staff = c.userType() != 2 && c.userType() != 5;
        List<JsonObject> list = s.all("Comments");
        list.sort((a, b) -> Store.at(a, "At").compareTo(Store.at(b, "At")));
        JsonArray out = new JsonArray();
        for (JsonObject cm : list) {
            if (!str(cm, "On").equals(c.text("CommentOn").toLowerCase()) || num(cm, "ItemId") != num(item, "Id")
                    || !(flag(cm, "Public") || staff || str(cm, "By").equals(c.userId()))) {
                continue;
            }
            JsonArray replies = new JsonArray();
            for (JsonElement e : cm.getAsJsonArray("Replies")) {
                JsonObject rep = e.getAsJsonObject();
                replies.add(obj("SubId", str(rep, "SubId"), "SubCommentText", str(rep, "Text"), "SubUserDetails", person(s, str(rep, "By"))));
            }
            out.add(obj("CommentId", str(cm, "Id"), "CommentText", str(cm, "Text"),
                    "CreatedDate", Store.format(Store.at(cm, "At"), Store.STAMP), "IsPublic", flag(cm, "Public"),
                    "UserDetails", person(s, str(cm, "By")), "Reply", replies));
        }
        return Api.ok(out.size() == 0 ? "Comments not found." : "Comments.", "Comments", out);
    }

    /** Adds a comment by the signed-in user where comments are on; Message "SUCCESS". */
    static JsonObject addComment(Call c) {
        Store s = c.store;
        JsonObject item = commented(c);
        String text = c.text("Comment");
        c.text("LoggedInId");
        c.number("UserTypeId");
        schoolCode(c);
        if (text.isBlank()) {
            throw new Refusal("Please enter the comment.");
        }
        if (!flag(item, "Comments")) {
            throw new Refusal("Comments are turned off here.");
        }
        s.add("Comments", obj("Id", s.nextId("Comments", "Id"), "On", c.text("CommentOn").toLowerCase(), "ItemId", num(item, "Id"),
                "By", c.userId(), "Text", text, "Public", c.flag("IsPublic", true), "At", Store.now(), "Replies", new JsonArray()));
        return Api.reply("Success", "SUCCESS");
    }

    static JsonObject deleteComment(Call c) {
        Store s = c.store;
        c.dbCon();
        c.text("LoggedInId");
        c.number("UserTypeId");
        JsonObject cm = s.need("Comments", "Id", c.text("CommentId"), "Comment");
        if (!str(cm, "On").equals(c.text("CommentOn").toLowerCase())) {
            throw new Refusal("Comment not found.");
        }
        ownOrStaff(c, cm, "comments");
        s.remove("Comments", cm);
        return Api.ok("Comment deleted successfully.");
    }

    static JsonObject deleteSubComment(Call c) {
        c.dbCon();
        String id = c.text("SubCommentId");
        c.text("CommentOn");
        c.text("LoggedInId");
        c.number("UserTypeId");
        for (JsonObject cm : c.store.all("Comments")) {
            for (JsonElement e : cm.getAsJsonArray("Replies")) {
                if (str(e.getAsJsonObject(), "SubId").equals(id)) {
                    ownOrStaff(c, e.getAsJsonObject(), "replies");
                    cm.getAsJsonArray("Replies").remove(e);
                    return Api.ok("Reply deleted successfully.");
                }
            }
        }
        throw new Refusal("Reply not found.");
    }

    /** The work or notice a comment request is about (CommentOn "work" / "notice", Id). */
    private static JsonObject commented(Call c) {
        c.dbCon();
        String on = c.text("CommentOn");
        if (!on.equalsIgnoreCase("work") && !on.equalsIgnoreCase("notice")) {
            throw new Refusal("CommentOn must be work or notice.");
        }
        boolean work = on.equalsIgnoreCase("work");
        return c.store.need(work ? "Works" : "Notices", "Id", c.number("Id"), work ? "Work" : "Notice");
    }

    private static void ownOrStaff(Call c, JsonObject o, String what) {
        if (!str(o, "By").equals(c.userId()) && (c.userType() == 2 || c.userType() == 5)) {
            throw new Refusal("You can delete only your own " + what + ".");
        }
    }

    private static void schoolCode(Call c) {
        c.text("SchoolId");
        if (!c.text("SchoolCode").equals(str(c.store.school, "Code"))) {
            throw new Refusal("Unknown school code.");
        }
    }

    private static JsonObject person(Store s, String userId) {
        return obj("Name", s.userName(userId), "PhotoPath", s.userPhoto(userId));
    }

    // ---- parent-note chat

    /** A student's chat, oldest first. */
    static JsonObject getParentNoteComments(Call c) {
        Store s = c.store;
        JsonObject student = chatStudent(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : s.all("ParentNotes")) {
            if (num(n, "StudentId") == num(student, "StudentId")) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Store.at(a, "At").compareTo(Store.at(b, "At")));
        JsonArray out = new JsonArray();
        list.forEach(n -> out.add(obj("ParentNoteCommentId", num(n, "Id"), "Comment", str(n, "Text"), "CreatedById", str(n, "By"),
                "CreatedBy", s.userName(str(n, "By")), "CreatedDate", Store.format(Store.at(n, "At"), Store.STAMP))));
        return Api.ok(out.size() == 0 ? "Chat not found." : "Chat.", "ParentNoteComments", out);
    }

    /** Adds a chat message; the other side gets a notification (the office type 5, the parent 14). */
    static JsonObject addParentNoteComment(Call c) {
        Store s = c.store;
        JsonObject student = chatStudent(c);
        String text = c.text("Comment");
        schoolCode(c);
        if (text.isBlank()) {
            throw new Refusal("Please enter the message.");
        }
        s.add("ParentNotes", obj("Id", s.nextId("ParentNotes", "Id"), "StudentId", num(student, "StudentId"),
                "By", c.userId(), "Text", text, "At", Store.now()));
        boolean fromParent = c.userType() == 2 || c.userType() == 5;
        s.add("Notifications", obj("Id", s.nextId("Notifications", "Id"), "To", fromParent ? "1:-1" : "2:" + str(student, "ParentId"),
                "Type", fromParent ? 5 : 14, "RefId", num(student, "StudentId"), "Title", "New message",
                "Text", s.userName(c.userId()) + ": " + text, "Read", false, "At", Store.now()));
        return Api.ok("Message sent.");
    }

    static JsonObject deleteParentNoteComment(Call c) {
        Store s = c.store;
        c.dbCon();
        c.number("UserTypeId");
        JsonObject n = s.need("ParentNotes", "Id", c.text("ParentNoteCommentId"), "Message");
        if (!str(n, "By").equals(c.userId()) && c.userType() != 1) {
            throw new Refusal("You can delete only your own messages.");
        }
        s.remove("ParentNotes", n);
        return Api.ok("Comment deleted successfully.");
    }

    /**
     * The student of a chat request; a ParentId other than -1 or empty (a chat opened from a
     * notification, which carries no parent id) must be the student's parent.
     */
    private static JsonObject chatStudent(Call c) {
        c.dbCon();
        c.number("UserTypeId");
        JsonObject student = c.store.student(c.number("StudentId"));
        String parent = c.text("ParentId");
        if (!parent.equals("-1") && !parent.isEmpty() && !parent.equals(str(student, "ParentId"))) {
            throw new Refusal("Student not found.");
        }
        return student;
    }

    // ---- notifications

    /** One page of an inbox (UserTypeId, UserId), by read state (StatusId) and category. */
    static JsonObject getNotifications(Call c) {
        c.dbCon();
        String inbox = c.number("UserTypeId") + ":" + c.text("UserId");
        int status = c.number("StatusId", -1);
        int category = c.number("CategoryId", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : c.store.all("Notifications")) {
            int type = num(n, "Type");
            int cat = CARD_TYPES.contains(type) ? 1 : LEAVE_TYPES.contains(type) ? 2 : MESSAGE_TYPES.contains(type) ? 3 : 4;
            if (str(n, "To").equals(inbox) && (status < 0 || flag(n, "Read") == (status == 1)) && (category < 0 || cat == category)) {
                list.add(n);
            }
        }
        JsonArray out = new JsonArray();
        page(c, list).forEach(n -> out.add(obj("Id", num(n, "Id"), "IsRead", flag(n, "Read"), "Title", str(n, "Title"),
                "Message", str(n, "Text"), "Date", Store.format(Store.at(n, "At"), Store.STAMP),
                "Data", obj("Type", num(n, "Type"), "Id", num(n, "RefId"), "VideoId", n.get("VideoId")))));
        return Api.ok(out.size() == 0 ? "Notification not found." : "Notifications.", "RetreiveNotification", out);
    }
}
