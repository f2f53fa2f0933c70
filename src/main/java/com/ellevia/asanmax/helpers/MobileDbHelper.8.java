package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.MSLItems;
import com.ellevia.asanmax.models.Questionnaire;
import com.ellevia.asanmax.models.QuestionnaireDataSource;
import com.ellevia.asanmax.models.QuestionnairesQuestion;
import com.ellevia.asanmax.models.SurveyAnswers;
import com.ellevia.asanmax.models.customer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MobileDbHelper extends SQLiteOpenHelper {
    public void updateAllItemsBalances() {

        String user_id = getSettingValue("user_id");


        String query = "SELECT * FROM items where _user_id = '" + user_id + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        if (cursor.moveToFirst()) {
            do {

                Item item = new Item();
                // item_id and group_id_ref must be valid UUID text. Otherwise UUID.fromString
                // throws and the rest of the pass stops, while rows already updated stay updated.
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_item_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id_ref"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                // sub_code is filled from the code column.
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));

                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));

                ContentValues values = new ContentValues();
                // The three quantities are recomputed by ItemHelper from this helper's data and
                // written back only to this user's row for the item.
                values.put("current_balance", ItemHelper.getRemainQuantity(item, this));
                values.put("available", ItemHelper.getMainRemainQuantity(item, this));
                values.put("wholesale_quantity", ItemHelper.getRemainWSQuantity(item, this));
                SQLiteDatabase dbWrite = this.getWritableDatabase();
                dbWrite.update("items", values, "_user_id='" + user_id + "' and item_id = '" + item.getFld_item_id().toString() + "'", null);
                dbWrite.close();

            } while (cursor.moveToNext());

            if (cursor != null) {
                cursor.close();
            }
        }

        db.close(); // Closing database connection
    }
    /**
     * The pattern gives local time with milliseconds and a literal T. Locale.US keeps the digits
     * ASCII. SimpleDateFormat keeps state, so this shared instance must not be used by two threads
     * at once.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    public void insertMSLItem(MSLItems item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("msl_id", item.getFld_id().toString());
        values.put("name", item.getFld_name());
        // SQLite has no boolean type, so flags are stored as 1/0, and readers test == 1.
        values.put("msl_is_must", item.isFld_msl_is_must() ? 1 : 0);
        values.put("date_from", item.getFld_date_from());
        values.put("date_to", item.getFld_date_to());

        // Getter index n is stored in column n+1, which matches the pPriceGroup mapping in
        // GetClientsMSL.
        values.put("price_group_1", item.isFld_price_group_0() ? 1 : 0);
        values.put("price_group_2", item.isFld_price_group_1() ? 1 : 0);
        values.put("price_group_3", item.isFld_price_group_2() ? 1 : 0);
        values.put("price_group_4", item.isFld_price_group_3() ? 1 : 0);
        values.put("price_group_5", item.isFld_price_group_4() ? 1 : 0);

        values.put("inverse_client_group_list", item.isFld_inverse_client_group_list() ? 1 : 0);
        values.put("inverse_client_list", item.isFld_inverse_client_list() ? 1 : 0);
        values.put("client_group_list", item.getFld_client_group_list());
        values.put("item_list", item.getFld_item_list());
        values.put("client_list", item.getFld_client_list());
        // GetClientsMSL applies a list only when its stored count is above 0.
        values.put("client_group_count", item.getClient_group_count());
        values.put("item_count", item.getItem_count());
        values.put("client_count", item.getClient_count());


        values.put("_user_id", user_id);
        db.insert("msl_items", null, values);
        db.close();
    }

    public UUID GetClientsMSL(UUID fld_client_id, UUID customerCustomerGroupIDRef, int pPriceGroup) {

        UUID MSLId = null;
        try {

            String query = "";
            String user_id = getSettingValue("user_id");

            // Each date bound has one day of slack added. A row whose date_from is half a day in
            // the future gives -0.5 + 1 = 0.5 > 0 and still matches. A date_to two days past gives
            // -2 + 1 = -1 and is dropped. A null bound leaves that side open.
            query = "SELECT * FROM msl_items WHERE ((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or (date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or (date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) or ( date_from is null and date_to is null))  and _user_id = '" + user_id + "' ";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    // pPriceGroup 0..4 selects columns price_group_1..price_group_5, and any other
                    // value skips every row, so the result is null. Inside this do-while, continue
                    // jumps to the moveToNext() test, which skips the row.
                    switch (pPriceGroup) {
                        case 0:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_1")) != 1) {
                                continue;
                            }
                            break;
                        case 1:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_2")) != 1) {
                                continue;
                            }
                            break;
                        case 2:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_3")) != 1) {
                                continue;
                            }
                            break;
                        case 3:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_4")) != 1) {
                                continue;
                            }
                            break;
                        case 4:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_5")) != 1) {
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }

                    boolean RuleApplied = true;

                    // Entries in client_group_list and client_list must be upper-case UUIDs with
                    // no spaces around the commas, because split(",") does not trim. A null group
                    // becomes "", which matches only an empty entry.
                    String CCLient = "";
                    if (customerCustomerGroupIDRef != null) {
                        CCLient = customerCustomerGroupIDRef.toString().toUpperCase();
                    }

                    // If the list column is null, split throws and the exception is swallowed.
                    // RuleApplied then stays true, and the inverse flag is not applied.
                    try {
                        // A count of 0 means no group restriction, whatever the list holds.
                        if (cursor.getInt(cursor.getColumnIndex("client_group_count")) > 0) {
                            RuleApplied = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).split(",")).contains(CCLient);

                            if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1) {
                                RuleApplied = !RuleApplied;
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    if (RuleApplied) {


                        String Client = "";
                        if (fld_client_id != null) {
                            Client = fld_client_id.toString().toUpperCase();
                        }

                        try {

                            if (cursor.getInt(cursor.getColumnIndex("client_count")) > 0) {
                                RuleApplied = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).split(",")).contains(Client);


                                if (cursor.getInt(cursor.getColumnIndex("inverse_client_list")) == 1) {
                                    RuleApplied = !RuleApplied;
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (RuleApplied) {

                            // The first row that passes wins. The query has no ORDER BY, so SQLite
                            // decides which of several valid rows comes first.
                            MSLId = UUID.fromString(cursor.getString(cursor.getColumnIndex("msl_id")));

                            // The first matching MSL is used
                            break;
                        }
                    }


                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }

            }
            db.close(); // Closing database connection
        } catch (Exception ex) {
            // Any failure returns whatever MSLId held at that point, normally null.
            String error = ex.getMessage();
        }

        return MSLId;


    }

    public MSLItems GetValidMSLItems(customer pCustomer) {
        MSLItems MSL = null;


        try {



            // When no MSL matches, MSLId is null and the query compares msl_id with the text
            // 'null'. The method then returns null.
            UUID MSLId = GetClientsMSL(pCustomer.getcustomerUuid(),pCustomer.getCustomer_group_id_ref(), pCustomer.getPriceGroup());

            String query = "";
            String user_id = getSettingValue("user_id");

            query = "SELECT * FROM msl_items WHERE _user_id = '" + user_id + "'and msl_id= '" + MSLId + "'";


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);


            if (cursor.moveToFirst()) {

                MSL = new MSLItems();

                // A malformed msl_id leaves fld_id unset, but the remaining fields are still
                // filled.
                try {
                    MSL.setFld_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("msl_id"))));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the name, must flag, item count and item list are read back. Other MSLItems
                // fields keep their defaults.
                MSL.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                MSL.setFld_msl_is_must(cursor.getInt(cursor.getColumnIndex("msl_is_must")) == 1);

                MSL.setItem_count(cursor.getInt(cursor.getColumnIndex("item_count")));
                MSL.setFld_item_list(cursor.getString(cursor.getColumnIndex("item_list")));

                if (cursor != null) {
                    cursor.close();
                }
            }

            db.close(); // Closing database connection
        } catch (Exception ex) {
            String error = ex.getMessage();
        }

        return MSL;
    }

    /**
     * Deletes every row regardless of _user_id and returns the number of rows removed.
     */
    public long DeleteAllMSLItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sQuery = "delete from msl_items";
        SQLiteStatement statement;
        statement = db.compileStatement(sQuery);
        long count = statement.executeUpdateDelete();
        db.close();
        return count;
    }

    public void insertUpdateQuestionnaireAnswer(SurveyAnswers item) {

        try {

            String user_id = getSettingValue("user_id");
            String StrAccountID = getSettingValue("fld_account_id");
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // One answer header is kept per questionnaire, customer and user. If one exists, the
            // item takes its answer_id so the new sub row attaches to it.
            String query = "SELECT * FROM answer WHERE main_id_ref='" + item.getFld_questionnaire_id_ref().toString() + "' AND customer_id='" + item.getFld_customer_id_ref().toString() + "'  and _user_id = '" + user_id + "' ";

            SQLiteDatabase db2 = this.getReadableDatabase();
            Cursor cursor = db2.rawQuery(query, null);

            if (cursor.moveToFirst()) {

                // Available !
                item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));

            } else {
                // completely new !
                values.put("main_id_ref", item.getFld_questionnaire_id_ref().toString());
                values.put("customer_id", item.getFld_customer_id_ref().toString());
                // For a new header, the item must already carry its own answer id.
                values.put("answer_id", item.getFld_survey_answer_id().toString());

                Date IssueDate = new Date();

                values.put("date_created", parser.format(IssueDate));

                values.put("_user_id", user_id);
                values.put("account_id", StrAccountID);

                db.insert("answer", null, values);
            }
            // Runs after the header insert so its answer_id is already stored. Every call appends
            // a sub row, and nothing here removes earlier ones.
            insertAnswerSub(item);

            // Any failure is swallowed, and the caller gets no signal.
            db.close();
        } catch (Exception ex) {

        }
    }

    public void insertAnswerSub(SurveyAnswers item) {

        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("answer_answer", item.getFld_question_answer());
        values.put("answer_question", item.getFld_question_title());
        values.put("answer_id", item.getFld_survey_answer_id().toString());
        values.put("question_id_ref", item.getFld_question_id_ref().toString());
        values.put("_user_id", user_id);
        db.insert("answer_sub", null, values);
        db.close();
    }

    public void insertQuestionnaire(Questionnaire item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("questionnaire_id", item.getFld_questionnaire_id().toString());
        values.put("is_mandatory", item.isFld_is_mandatory() ? 1 : 0);

        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());

        values.put("date_from", item.getFld_date_from());
        values.put("date_to", item.getFld_date_to());

        values.put("is_disabled", item.isFld_is_disabled() ? 1 : 0);
        values.put("is_exported", item.isFld_is_exported() ? 1 : 0);

        // Each try lets a failing getter drop only its own columns. The answered-client list goes
        // into client_list, which HasQuestionnaire treats as excluded clients.
        try {values.put("client_list", item.getFld_answered_client_list());
        }catch (Exception ignored){}
        try {values.put("client_group_list", item.getFld_client_group_list());
            values.put("inverse_client_group_list", item.isFld_inverse_client_group_list() ? 1 : 0);
        }catch (Exception ignored){}


        values.put("_user_id", user_id);
        db.insert("questionnaire", null, values);
        db.close();


    }

    public void insertQuestionnaireDataSources(QuestionnaireDataSource item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sub_id", item.getFld_sub_id().toString());
        values.put("main_id_ref", item.getFld_main_id_ref().toString());

        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());
        values.put("sort", item.getFld_sort());

        values.put("_user_id", user_id);
        db.insert("questionnaire_data_source", null, values);
        db.close();
    }

    public void insertQuestionnairesQuestion(QuestionnairesQuestion item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sub_id", item.getFld_sub_id().toString());
        values.put("main_id_ref", item.getFld_main_id_ref().toString());

        values.put("fld_field_type_id_ref", item.getFld_field_type());


        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());

        // With no data source, the column is left out of the insert.
        if (item.getFld_data_source_id_ref() != null) {
            values.put("fld_data_source_id_ref", item.getFld_data_source_id_ref().toString());
        }

        values.put("sort", item.getFld_sort());
        values.put("is_required", item.isFld_is_required() ? 1 : 0);

        values.put("_user_id", user_id);
        db.insert("questionnaire_question", null, values);
        db.close();
    }

    public boolean HasQuestionnaire(UUID client_id, UUID client_group, UUID pQuestionnaireID, Boolean Location) {

        String user_id = getSettingValue("user_id");
        boolean HasQuestionnaire = false;

        try {

            String query = "";

            // Uses the same one-day-slack window as msl_items. A NULL is_disabled makes
            // "is_disabled != 1" NULL, so that row is excluded too.
            query = "SELECT * FROM questionnaire WHERE ((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or (date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or (date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) or ( date_from is null and date_to is null))  and is_disabled != 1   and _user_id = '" + user_id + "' ";


            //fld_is_mandatory = Location
            if (Location != null && Location) {
                // A null Location applies no mandatory filter, true keeps only mandatory
                // questionnaires, and false keeps only optional ones.
                query += "  and is_mandatory = 1 ";
            } else if (Location != null) {
                query += "  and is_mandatory = 0 ";
            }

            if (pQuestionnaireID != null) {
                query += "  and questionnaire_id =  '" + pQuestionnaireID + "' ";

            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    try {
                        String Client = "";
                        if (client_id != null) {
                            Client = client_id.toString().toLowerCase();
                        }

                        // Here lists are compared in lower case, and client_list holds clients to
                        // exclude. A null list throws, and the questionnaire then counts as open
                        // for this client.
                        HasQuestionnaire = !Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).toLowerCase().split(",")).contains(Client);
                    } catch (Exception e) {
                        HasQuestionnaire = true;
                    }

                    // The group check has no count guard. An empty list splits into [""], which
                    // contains only "". So a non-null group fails the check unless the inverse
                    // flag is 1. A null list leaves InClientGroup true.
                    boolean InClientGroup = true;

                    try {
                        String ClientGroup = "";
                        if (client_group != null) {
                            ClientGroup = client_group.toString().toLowerCase();
                        }
                        InClientGroup = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).toLowerCase().split(",")).contains(ClientGroup);
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1) {
                            InClientGroup = !InClientGroup;
                        }
                    } catch (Exception ignored) {
                    }




                    if (HasQuestionnaire) {

                        // Any earlier answer from this customer to this questionnaire makes it
                        // count as done. A null client_id is concatenated as the text 'null'.
                        String query2 = "select * from answer where customer_id = '" + client_id + "' and main_id_ref = '" + cursor.getString(cursor.getColumnIndex("questionnaire_id")) + "'";

                        SQLiteDatabase db2 = this.getReadableDatabase();
                        Cursor cursor_answers = db2.rawQuery(query2, null);
                        boolean cusHasAnswer = cursor_answers.moveToFirst();

                        if (cusHasAnswer) {
                            HasQuestionnaire = false;
                        }
                        db2.close();

                    }


                    // Stops at the first questionnaire that is open, unanswered and in the
                    // client's group. Otherwise the flag is reset so a later row must qualify on
                    // its own.
                    if (HasQuestionnaire && InClientGroup) {
                        break;
                    } else {
                        HasQuestionnaire = false;
                    }

                } while (cursor.moveToNext());

            }

            if (cursor != null) {
                cursor.close(); // Closing cursor
            }
            db.close(); // Closing database connection
        } catch (Exception ex) {
            String error = ex.getMessage();
        }

        // Returns false when no row qualifies or when any exception occurs.
        return HasQuestionnaire;
    }
}
